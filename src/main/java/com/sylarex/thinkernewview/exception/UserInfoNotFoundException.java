/*
 * Adds no members to BaseException beyond four constructors that forward message, cause or both,
 * leaving the exception type as the only signal.
 */
package com.sylarex.thinkernewview.exception;

/**
 * 用户信息没取到
 *
 */
public class UserInfoNotFoundException extends BaseException {

	public UserInfoNotFoundException() {
		super();
	}

	public UserInfoNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserInfoNotFoundException(String message) {
		super(message);
	}

	public UserInfoNotFoundException(Throwable cause) {
		super(cause);
	}

}
