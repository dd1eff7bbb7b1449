/*
 * Thin BaseException subclass: four constructors relay message and cause to the superclass, and no
 * other state or behaviour is added.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 查询结果返回异常
 *
 */
public class QueryNoDataException extends BaseException {

	public QueryNoDataException() {
		super();
	}

	public QueryNoDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public QueryNoDataException(String message) {
		super(message);
	}

	public QueryNoDataException(Throwable cause) {
		super(cause);
	}

}
