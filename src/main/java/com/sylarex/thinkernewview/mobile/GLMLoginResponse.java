/*
 * Login reply read by the struct library in field order: three header bytes, a two-byte length, a
 * 16-byte temporary token, a status byte to compare with the two status constants, then a
 * four-byte reserve.
 */
package com.sylarex.thinkernewview.mobile;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 登录响应
 */
@StructClass
public class GLMLoginResponse implements Serializable {

	private static final long serialVersionUID = 2090079839836873310L;

	@StructField(order=0)
	public byte header1;	
	@StructField(order=1)
	public byte header2;	
	@StructField(order=2)
	public byte type;	
	@StructField(order=3)
	public short length;
	@StructField(order=4)
	public byte[] tmpToken = new byte[16];
	@StructField(order=5)
	public byte status;
	@StructField(order=6)
	public int reserve;
	
	public static int STATUS_LOGIN_SUCCESS = 1;
	public static int STATUS_LOGIN_FAIL = 2;

}
