/*
 * Copies the app's gl_db files between its internal files directory and a backup folder on
 * external storage, off the main thread. The command in params[0] picks the direction, and each
 * copy goes through fileCopy. The integer code returned is delivered to the registered listener on
 * the main thread. The backup folder name comes from OemUtils, and the folder is created on demand
 * before either command runs.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BackupTask extends AsyncTask<String, Void, Integer> {

	// 自定义的监听器
	public OnBackupRestoreTaskFinish listener;
	// 默认备份目录
	private static String toFileUrl;
	/**
	 * Used to find getFilesDir, which is the source on backup and the target on restore.
	 */
	private Context mContext;

	// 定义两个常量，一个用于表示执行备份操作
	public static final String COMMAND_BACKUP = "backupDatabase";
	// 一个用于表示执行恢复操作
	public static final String COMMAND_RESTORE = "restroeDatabase";

	// 备份成功
	public static final int BACKUP_SUCCESS = 1;
	// 备份失败
	public static final int BACKUP_FAIL = 2;
	// 恢复成功
	public static final int RESTORE_SUCCESS = 3;
	// 恢复失败
	public static final int RESTORE_FAIL = 4;

	public BackupTask(Context context) {
		mContext = context;
		// toFileUrl is static, so each new task overwrites the folder name seen by every instance.
		toFileUrl = OemUtils.initBackupUrl();
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		// The folder is created for restore too, so restoring from a missing folder reports
		// success with nothing copied.
		File backupDir = new File(Environment.getExternalStorageDirectory(), toFileUrl);
		if(!backupDir.exists()) {
			backupDir.mkdirs();
		}
		// 获取命令的参数
		String command = params[0] ;
		// 执行备份
		if(command.equals(COMMAND_BACKUP)) {
			try {
				// 获取源文件夹路径
				String databaseUrl = mContext.getFilesDir().getAbsolutePath();
				File databaseDir = new File(databaseUrl);
				File[] files = databaseDir.listFiles();
				// end marks the five characters after the directory path and its separator; for
				// example, directory /data/app/files (15 chars) and file /data/app/files/gl_db2
				// give substring(16, 21) = "gl_db".
				int end = databaseUrl.length() + "gl_db".length() + 1;
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if(!file.isFile()) {
						continue;
					} 	else {
							// Only regular files whose names start with gl_db are copied. A name
							// shorter than 5 characters is skipped.
							if(file.getName().length() >= "gl_db".length() && file.getPath().substring(databaseUrl.length() + 1, end)
							.trim().equals("gl_db")) {
							File toFile = new File(backupDir, file.getName());
							fileCopy(file, toFile);
						}
					}
					
				}
			} catch (Exception e) {
				Log.i("test", "eee = " + e);
				// Any exception, including a failed copy or a null file listing, returns
				// BACKUP_FAIL; files already copied stay in the backup folder.
				return BACKUP_FAIL;
			}
			return BACKUP_SUCCESS;
		} else if(command.equals(COMMAND_RESTORE)) {
			try {
				File backupDir1 = new File(Environment.getExternalStorageDirectory(), toFileUrl);
				File[] files = backupDir1.listFiles();
				if (files != null) {
					for (File file : files) {
						// Applies the same five-character prefix test as the backup, measured from
						// each file's own parent path; restored files overwrite same-named files
						// in the files directory.
						int end = file.getParent().length() + "gl_db".length() + 1;
						if (!file.isDirectory() && file.getName().length() >= "gl_db".length() && file.getAbsolutePath().substring(file.getParent().length() + 1, end)
                                   .equals("gl_db")) {
							System.out.println(file);
							String databaseUrl = mContext.getFilesDir().getAbsolutePath();
							File toFile = new File(mContext.getFilesDir().getAbsolutePath(), file.getName());
							fileCopy(file, toFile);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return RESTORE_FAIL;
			}
			return RESTORE_SUCCESS;
		}
		// Any other command string gives a null result.
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Without a listener the result is dropped.
		if (listener != null) {
			listener.onBackupRestoreTaskFinish(result);
		}
	}

	public void setOnBackupRestoreTaskFinishListener(
			OnBackupRestoreTaskFinish listener) {
		this.listener = listener;
	}

	/**
	 * A failed transferTo is printed and rethrown, so the caller reports failure.
	 */
	private void fileCopy(File from, File to) throws IOException {
		// If the output file cannot be opened, the input stream is closed before the exception is
		// rethrown, so no descriptor is left open.
		FileInputStream fis = new FileInputStream(from);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(to);
		} catch (IOException e) {
			fis.close();
			throw e;
		}
		FileChannel ifc = fis.getChannel();
		FileChannel ofc = fos.getChannel();
		try {
			// Copies from position 0 for the full source size in one transferTo call.
			ifc.transferTo(0, ifc.size(), ofc);
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// 最后要将缓冲用到的的资源关闭
			if (ifc != null) {
				ifc.close();
			}
			if (ofc != null) {
				ofc.close();
			}
			fis.close();
			fos.close();
		}	
	}
}
