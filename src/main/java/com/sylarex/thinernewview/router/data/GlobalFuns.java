/*
 * Static helpers that keep no state between calls. They append a line to a log file on external
 * storage, show a CustomAlertDialog with one or two buttons, print bytes to standard output in
 * hex, and cut a byte array at its first zero byte.
 */
package com.sylarex.thinernewview.router.data;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class GlobalFuns {
	
	public GlobalFuns() {
	}
	
	// 追加写日志到外部存储的日志文件
	public static void writeAppendLog(String str) {
		// The CRLF is added first, so each entry ends its own line in the file.
		str += "\r\n";

		// When external storage isn't mounted the message is dropped with no output at all.
		if ( android.os.Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED)) {
			BufferedWriter out = null;
			String myFilePath = Environment.getExternalStorageDirectory() + "/Thinker/thinker.log";
			
			try {
				// The true flag opens in append mode; if the Thinker folder is missing the open
				// throws, and the catch only prints the trace.
				out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(myFilePath, true)));
				out.write(str);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	public static void showAlertDialog( Context context, 
										String title, 
										String msg, 
										String okBtn,
										DialogInterface.OnClickListener onOkBtnListener ) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle(title).setMessage(msg);
		builder.setPositiveButton( okBtn, onOkBtnListener );
		builder.create(DialogType.Common).show();
	}
	
	public static void showAlertDialog( Context context, 
										String title, 
										String msg, 
										String okBtn, 
										String cancelBtn,
										DialogInterface.OnClickListener onOkBtnListener,
										DialogInterface.OnClickListener onCancelBtnListener ) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle(title).setMessage(msg);
		builder.setPositiveButton( okBtn, onOkBtnListener );
		builder.setNegativeButton( cancelBtn, onCancelBtnListener );
		builder.create(DialogType.Common).show();
	}
	
	public static void printArray(byte[] aSubBlock) {
		System.out.println("------------------------------------");
		for (int j = 0; j < aSubBlock.length; j++) {
			// %02X on a byte prints its unsigned value, so -1 shows as FF.
			System.out.printf("%02X ", aSubBlock[j]);
		}
		System.out.println("");
	}
	
	public static byte[] clearTail( byte[] array ) {
		byte[] retArray = null;
 		int pos = 0;
 		
		// Counts bytes before the first zero, then copies that count plus one, keeping the zero:
		// {0x41,0x42,0x00,0x43} gives pos 2 and returns {0x41,0x42,0x00}.
		for ( int i=0; i<array.length; i++ ) {
			if ( array[i] == 0 ) {
				break;
			}
			pos++;
		}
		
		// 没有找到结尾的0时只保留第一个字节
		if ( pos >= array.length ) {
			pos = 0;
		}
		
		// A leading zero also leaves pos at 0, so {0x00,0x05} returns {0x00}.
		retArray = new byte[pos+1]; 
		
       	for ( int i=0; i<=pos; i++ ) {
       		retArray[i] = array[i];
       	}
       	
       	return retArray;
	}
}
