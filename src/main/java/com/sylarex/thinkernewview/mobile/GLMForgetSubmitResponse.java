package com.sylarex.thinkernewview.mobile;

import struct.StructClass;
import struct.StructField;

@StructClass
public class GLMForgetSubmitResponse {

	@StructField(order=0)
	public byte header1;	//响应码第一字节	"固定值  0xff "
	@StructField(order=1)
	public byte header2;	//响应码第二字节	"固定值  0xee"
	@StructField(order=2)
	public byte type;	//消息类型	"固定值  0x86"
	@StructField(order=3)
	public short length;	//数据包长度	2 byte
	@StructField(order=4)
	public byte status;	//状态	 1 byte	见状态表
	@StructField(order=5)
	public int reserve;	//保留字	4 byte
		
	public static byte STATUS_SUCCESS = 1;
	public static byte STATUS_FAIL = 2;

	public GLMForgetSubmitResponse() {
		header1 = (byte) 0xff;
		header2 = (byte) 0xee;
		type = (byte) 0x86;
		// Length counts the bytes after the 5-byte header: status 1 plus reserve 4 gives 5.
		length = 0x05;
	}
	

}
