/*
 * Smart360ControlException subtype adding no fields or logic; its constructors forward message and
 * cause unchanged, so handlers of the parent type catch it too.
 */
package com.sylarex.thinkernewview.exception;

/**
 * mni 禁用命令异常
 *
 */
public class MicroForbiddenException extends Smart360ControlException {

	public MicroForbiddenException() {
		super();
	}

	public MicroForbiddenException(String message, Throwable cause) {
		super(message, cause);
	}

	public MicroForbiddenException(String message) {
		super(message);
	}

	public MicroForbiddenException(Throwable cause) {
		super(cause);
	}

}
