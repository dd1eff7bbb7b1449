/*
 * Plain BaseException subtype that callers tell apart only by its class, since the no-arg,
 * message, cause and message-plus-cause constructors just forward.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 参数错误
 *
 */
public class IllegalParamException extends BaseException {

    public IllegalParamException() {
        super();
    }

    public IllegalParamException(String message, Throwable cause) {
        super(message, cause);
    }

    public IllegalParamException(String message) {
        super(message);

    }

    public IllegalParamException(Throwable cause) {
        super(cause);

    }

}
