package com.sylarex.thinkernewview.mobile;

import java.io.Serializable;

import struct.StructClass;
import struct.StructField;

/**
 * 获取微信用户列表响应
序号	字段名称	        占用字节
0	响应码第一字节	1 byte
1	响应码第二字节	1 byte
2	消息类型	1 byte
3	数据包长度        2 byte
4	保留字        		4 byte	
5	状态                  1 byte
6	户数        		4 byte	
7 - … 微信用户信息       变长 byte	
 */
@StructClass
public class GLMGetWeixinUsersResponse implements Serializable {

	private static final long serialVersionUID = -8477440243217660551L;

	@StructField(order=0)
	public byte header1;	
	@StructField(order=1)
	public byte header2;	
	@StructField(order=2)
	public byte type;	
	@StructField(order=3)
	public short length;
	/**
	 * Here reserve comes before status, the reverse of the forget responses; the order values
	 * decide the byte layout.
	 */
	@StructField(order=4)
	public int reserve;
	@StructField(order=5)
	public byte status;
	@StructField(order=6)
	public int amount;
	@StructField(order=7)
	public byte[] data;

	/**
	 * Subtracting 9 removes reserve 4, status 1 and amount 4. i must be at least 9, or the array
	 * allocation throws NegativeArraySizeException.
	 */
	public GLMGetWeixinUsersResponse(int i) {
		data = new byte[i-9];
	}
}
