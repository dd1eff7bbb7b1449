/*
 * Subclass of Smart360ControlException whose constructors pass through to the parent, so any catch
 * of the parent type also receives it.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 无智博小盒子异常
 *
 */
public class NoSmallzhiBoxException extends Smart360ControlException {

	public NoSmallzhiBoxException() {
		super();
	}

	public NoSmallzhiBoxException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSmallzhiBoxException(String message) {
		super(message);
	}

	public NoSmallzhiBoxException(Throwable cause) {
		super(cause);
	}

}
