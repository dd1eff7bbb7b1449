/*
 * BaseException subtype whose constructors only delegate to the superclass, so it signals its case
 * through its type rather than any extra fields.
 */
package com.sylarex.thinkernewview.exception;

public class UserIdIsNullException extends BaseException {

    public UserIdIsNullException() {
        super();
    }

    public UserIdIsNullException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserIdIsNullException(String message) {
        super(message);

    }

    public UserIdIsNullException(Throwable cause) {
        super(cause);

    }

}
