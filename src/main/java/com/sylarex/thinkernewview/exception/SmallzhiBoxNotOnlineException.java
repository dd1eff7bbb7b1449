/*
 * Extends Smart360ControlException without additions; constructors delegate their message and
 * cause, so it is caught wherever the parent type is caught.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 智博服务器没连接上
 *
 */
public class SmallzhiBoxNotOnlineException extends Smart360ControlException {

	public SmallzhiBoxNotOnlineException() {
		super();
	}

	public SmallzhiBoxNotOnlineException(String message, Throwable cause) {
		super(message, cause);
	}

	public SmallzhiBoxNotOnlineException(String message) {
		super(message);
	}

	public SmallzhiBoxNotOnlineException(Throwable cause) {
		super(cause);
	}

}
