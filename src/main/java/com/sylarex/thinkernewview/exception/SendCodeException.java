/*
 * Extends BaseException, and each constructor simply delegates to the superclass with the same
 * arguments; nothing else is defined.
 */
package com.sylarex.thinkernewview.exception;

public class SendCodeException extends BaseException {

    public SendCodeException() {
        super();
    }

    public SendCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SendCodeException(String message) {
        super(message);

    }

    public SendCodeException(Throwable cause) {
        super(cause);

    }

}
