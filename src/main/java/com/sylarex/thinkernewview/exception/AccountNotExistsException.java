/*
 * Exception type that adds nothing to BaseException: each of its four constructors passes its
 * arguments straight to the matching super constructor.
 */
package com.sylarex.thinkernewview.exception;

public class AccountNotExistsException extends BaseException {

    public AccountNotExistsException() {
        super();
    }

    public AccountNotExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public AccountNotExistsException(String message) {
        super(message);

    }

    public AccountNotExistsException(Throwable cause) {
        super(cause);

    }

}
