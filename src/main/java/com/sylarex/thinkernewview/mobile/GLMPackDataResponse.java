package com.sylarex.thinkernewview.mobile;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 序号	字段名称	占用字节
0	响应码第一字节	1 byte
1	响应码第二字节	1 byte
2	消息类型	1 byte
3	数据包长度        2 byte
4	临时包id	        16 byte
5	保留字        		4 byte	
6	状态                  1 byte	见状态表
7 - … 服务器数据       变长 byte
 */
@StructClass
public class GLMPackDataResponse implements Serializable {

	private static final long serialVersionUID = 8344814916913020274L;
	@StructField(order=0)
	public byte header1;	
	@StructField(order=1)
	public byte header2;	
	@StructField(order=2)
	public byte type;	
	@StructField(order=3)
	public short length;
	/**
	 * Allocated at 16 bytes in the constructor, not at the declaration.
	 */
	@StructField(order=4)
	public byte[] tmpToken;
	@StructField(order=5)
	public int reserve;
	@StructField(order=6)
	public byte status;
	@StructField(order=7)
	public byte[] data;
	
	public static int STATUS_PACK_SUCCESS = 1;	//成功
	public static int STATUS_PACK_LOGIN_TIMEOUT = 2;//登录超时
	public static int STATUS_PACK_USB_OFFLINE = 3;	//usb离线
	public static int STATUS_PACK_REMOTE_SHUTDOWN = 4;	//远端关闭
	
	public GLMPackDataResponse(int i) {
		this.tmpToken = new byte[16];
		// Subtracting 21 removes tmpToken 16, reserve 4 and status 1. For example, i = 30 leaves 9
		// data bytes, and i below 21 throws.
		data = new byte[i-21];
	}

}
