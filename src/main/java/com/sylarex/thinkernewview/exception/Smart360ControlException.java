/*
 * Shared parent for several exceptions in this package; it extends BaseException, adds nothing,
 * and its four constructors forward their arguments unchanged.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 基本异常
 *
 */
public class Smart360ControlException extends BaseException {

	public Smart360ControlException() {
		super();
	}

	public Smart360ControlException(String message, Throwable cause) {
		super(message, cause);
	}

	public Smart360ControlException(String message) {
		super(message);
	}

	public Smart360ControlException(Throwable cause) {
		super(cause);
	}

}
