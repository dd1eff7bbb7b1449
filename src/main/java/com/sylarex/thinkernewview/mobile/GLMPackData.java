/*
 * Outgoing data packet with fixed header 0xff, 0xee, 0x65, a 16-byte temporary token, zero reserve
 * and status 1, written by the struct library in field order; setData supplies the payload and its
 * length.
 */
package com.sylarex.thinkernewview.mobile;

import struct.StructClass;
import struct.StructField;

@StructClass
public class GLMPackData {

	@StructField(order=0)
	public byte header1 = -1;	//0xff
	@StructField(order=1)
	public byte header2	= -18;	//0xee
	@StructField(order=2)
	public byte type = 101;	//0x65
	@StructField(order=3)
	public short length;	//数据包长度
	@StructField(order=4)
	public byte[] tmpToken;	//临时包
	@StructField(order=5)
	public int reserve;		//保留位
	@StructField(order=6)
	public byte status;	//状态
	@StructField(order=7)
	public byte[] data;

	public GLMPackData() {
		this.tmpToken = new byte[16];
		this.header1 = (byte) 0xff;	//0xff
		this.header2 = (byte) 0xee;
		this.type  = (byte) 0x65;
		this.reserve = 0x00000000;
		this.status  =  0x01;
	}

	public void setData(byte[] data) {
		// 21 is token 16 plus reserve 4 plus status 1, so a 10-byte payload gives length 31.
		length = (short) (data.length + 21);
		this.data = data;
	}

}
