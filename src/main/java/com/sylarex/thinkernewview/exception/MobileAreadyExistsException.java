/*
 * BaseException subclass whose only content is four pass-through constructors, letting catch
 * blocks single out this case by type alone.
 */
package com.sylarex.thinkernewview.exception;

public class MobileAreadyExistsException extends BaseException {

    public MobileAreadyExistsException() {
        super();
    }

    public MobileAreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public MobileAreadyExistsException(String message) {
        super(message);

    }

    public MobileAreadyExistsException(Throwable cause) {
        super(cause);

    }

}
