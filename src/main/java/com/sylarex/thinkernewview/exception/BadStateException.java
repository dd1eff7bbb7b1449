/*
 * Subtype of Smart360ControlException with no state of its own, so a catch of that parent also
 * catches this; the constructors only forward their arguments.
 */
package com.sylarex.thinkernewview.exception;

/**
 * state不正确异常
 *
 */
public class BadStateException extends Smart360ControlException {

	public BadStateException() {
		super();
	}

	public BadStateException(String message, Throwable cause) {
		super(message, cause);
	}

	public BadStateException(String message) {
		super(message);
	}

	public BadStateException(Throwable cause) {
		super(cause);
	}

}
