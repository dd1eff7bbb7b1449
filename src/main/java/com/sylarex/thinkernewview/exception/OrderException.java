/*
 * BaseException subtype with pass-through constructors only; it adds no fields, so its class is
 * the sole distinguishing information.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 提交订单返回异常
 *
 */
public class OrderException extends BaseException {

	public OrderException() {
		super();
	}

	public OrderException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrderException(String message) {
		super(message);
	}

	public OrderException(Throwable cause) {
		super(cause);
	}

}
