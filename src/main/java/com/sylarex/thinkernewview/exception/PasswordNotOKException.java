/*
 * Forwards every constructor form to BaseException and defines nothing else, so code reacts to it
 * purely by catching this specific type.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 密码比较失败异常
 *
 */
public class PasswordNotOKException extends BaseException {

	public PasswordNotOKException() {
		super();
	}

	public PasswordNotOKException(String message, Throwable cause) {
		super(message, cause);
	}

	public PasswordNotOKException(String message) {
		super(message);
	}

	public PasswordNotOKException(Throwable cause) {
		super(cause);
	}

}
