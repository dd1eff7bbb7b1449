/*
 * Relays debug-channel callbacks from the gl library to the rest of the app. Each network callback
 * either stores its results in GlobalVariable or packs them into Intent extras, then sends an
 * app-wide broadcast whose action string matches the callback name. The log-path callbacks ignore
 * the path they are given. A separate static helper appends a string to a file on external
 * storage, creating the folder and file first when they are missing. Broadcasts go through
 * GlobalVariable.context, so that context must be set before any network callback arrives.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DebugDevInfo;
import com.gl.DevInfo;
import com.gl.GlDebugHandleObserver;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 处理调试命令回调
 */
public class DebugHandle {
    /**
     * Shared by the network callbacks. Each one assigns a fresh Intent here before broadcasting,
     * so the field only holds the most recent broadcast.
     */
    private Intent intent;

    public GlDebugHandleObserver glDebugHandleObserver = new GlDebugHandleObserver() {

        @Override
        public void onDebugLogOutputResponse(String path) {
        }

        @Override
        public void onDebugUserLogResponse(String path) {
        }


        @Override
        public void onDebugNetworkLogResponse(String path) {

        }

        @Override
        public void onDebugDeviceLogResponse(String path) {

        }

        @Override
        public void onDebugLinkLogResponse(String path) {

        }

        @Override
        public void onDebugSecurityLogResponse(String path) {

        }

        @Override
        public void onDebugDatabaseLogResponse(String path) {

        }

        @Override
        public void onDebugMacroLogResponse(String path) {

        }

        // The extra keys differ from the parameter names: action goes under successCount, total
        // under totalCount and index under successDelay. Receivers must read those keys.
        @Override
        public void onNetworkDeviceListResponse(byte action, byte total, int index) {
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putByte("successCount",action);
            bundle.putByte("totalCount",total);
            bundle.putInt("successDelay",index);
            intent.putExtras(bundle);
            intent.setAction("onNetworkDeviceListResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        /**
         * 局域网内
         */
        @Override
        public void onNetworkLocalDiscoverResponse(ArrayList<DevInfo> mLocalList) {
            intent = new Intent();
            // The list is stored by reference before the broadcast is sent, so receivers that read
            // debugHostLists see this callback's list object.
            GlobalVariable.debugHostLists = mLocalList;
            intent.setAction("onNetworkLocalDiscoverResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }
        @Override
        public void onNetworkRemoteConnectResponse(ArrayList<DebugDevInfo> mRemoteList) {
            // Clears and refills the existing shared list instead of replacing it, so any holder
            // of a reference to remoteConnectDevs sees the new contents. An empty mRemoteList
            // leaves it empty.
            GlobalVariable.remoteConnectDevs.clear();
            for (DebugDevInfo debugDevInfo : mRemoteList) {
                GlobalVariable.remoteConnectDevs.add(debugDevInfo);
            }
            intent = new Intent();
            intent.setAction("onNetworkRemoteConnectResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }
        @Override
        public void onNetworkKeepAliveResponse(ArrayList<DebugDevInfo> mAliveList) {
            // Same clear-and-refill as the remote list, done before the broadcast so receivers
            // read the updated keepAliveDevs.
            GlobalVariable.keepAliveDevs.clear();
            for (DebugDevInfo debugDevInfo : mAliveList) {
                GlobalVariable.keepAliveDevs.add(debugDevInfo);
            }
            intent = new Intent();
            intent.setAction("onNetworkKeepAliveResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

    };


    /**
     * 把字符串数据追加写进文件
     *
     * @param s        要写入的字符串
     * @param fileName 文件的名称
     */
    public static File getFileFromBytes(String s, String fileName) {
        File file = null;
        // 文件保存路径
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Thinker/testcrash/" + fileName;
        // Encodes with the platform default charset. s must not be null, because this runs before
        // the try block and a null would throw out of the method.
        byte[] bfile = s.getBytes();

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        try {
            file = new File(filePath);
            // Parent folders are created only when the file itself is missing. The results of
            // mkdirs and createNewFile are not checked, so any failure shows up as an exception
            // from the stream below.
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            // The second argument true opens the file in append mode, so repeated calls with the
            // same fileName add to the text instead of overwriting it.
            fos = new FileOutputStream(file,true);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes the written bytes and also closes the
            // FileOutputStream underneath it.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

}
