/*
 * Carries no data beyond what BaseException stores; the four constructors hand message and cause
 * up unchanged, so only the type distinguishes it.
 */
package com.sylarex.thinkernewview.exception;

public class MobileFormException extends BaseException {

    public MobileFormException() {
        super();
    }

    public MobileFormException(String message, Throwable cause) {
        super(message, cause);
    }

    public MobileFormException(String message) {
        super(message);

    }

    public MobileFormException(Throwable cause) {
        super(cause);

    }

}
