/*
 * Pass-through data packet with header 0xff, 0xee, 0x69, a length, zero reserve, a 16-byte token
 * and the payload, written by the struct library in field order.
 */
package com.sylarex.thinkernewview.mobile;

import struct.StructClass;
import struct.StructField;

/**
 *数据透传（命令码：0x69 ）
 */
@StructClass
public class GLMSendData {

	@StructField(order=0)
	public byte header1 = -1;	//0xff
	@StructField(order=1)
	public byte header2	= -18;	//0xee
	@StructField(order=2)
	public byte type = 105;	//0x69
	@StructField(order=3)
	public short length;	//数据包长度
	@StructField(order=4)
	public int reserve;		//保留位
	@StructField(order=5)
	public byte[] token;
	@StructField(order=6)
	public byte[] data;

	public GLMSendData() {
		this.token = new byte[16];
		this.header1 = (byte) 0xff;	//0xff
		this.header2 = (byte) 0xee;
		this.type  = (byte) 0x69;	//105
		this.reserve = 0x00000000;
	}

	public void setData(byte[] data) {
		// 20 is reserve 4 plus token 16, so a 10-byte payload gives length 30.
		length = (short) (data.length + 20);
		this.data = data;
	}

}
