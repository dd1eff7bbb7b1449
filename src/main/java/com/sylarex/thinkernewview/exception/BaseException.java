package com.sylarex.thinkernewview.exception;

/**
 * 基本异常: the root of the errors the box server answers with.
 */
public class BaseException extends Exception {

	public BaseException() {
		super();
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

}
