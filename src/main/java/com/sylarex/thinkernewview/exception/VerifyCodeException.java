/*
 * BaseException subclass made of pass-through constructors alone; handlers recognise it only by
 * its class, as it holds no additional state.
 */
package com.sylarex.thinkernewview.exception;

public class VerifyCodeException extends BaseException {

    public VerifyCodeException() {
        super();
    }

    public VerifyCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public VerifyCodeException(String message) {
        super(message);

    }

    public VerifyCodeException(Throwable cause) {
        super(cause);

    }

}
