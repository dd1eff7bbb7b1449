/*
 * Adapts device-side callbacks from the gl library into app state and UI events. Most callbacks
 * store their arguments in GlobalVariable.deviceData and then send a broadcast named after the
 * callback; a few carry their values in Intent extras instead. Some callbacks answer the library's
 * questions: whether the phone is on Wi‑Fi, whether the remote side is reachable, and the phone's
 * language as a byte. Firmware update hints open or close dialog activities, and device info
 * changes refresh the cached current host. Within this class, the Context passed to the
 * constructor is used only for the Wi‑Fi check; broadcasts and activity starts go through
 * GlobalVariable.context.
 */
package com.sylarex.thinkernewview.socket;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.Activity.DevStateErrorDialogAty;
import com.sylarex.thinkernewview.Activity.DownLoadFailedDialogAty;
import com.sylarex.thinkernewview.Activity.DownLoadOkDialogAty;
import com.sylarex.thinkernewview.Activity.MakeSuerFlagDialogAty;
import com.sylarex.thinkernewview.Activity.NotOkDialogAty;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.DevChangeUpLoadUtil;
import com.sylarex.thinkernewview.util.NetWortUtil;
import com.gl.BindDevAction;
import com.gl.BindDevState;
import com.gl.DevInfo;
import com.gl.DevOperateCommondState;
import com.gl.DiscoverBindInfo;
import com.gl.GlDevType;
import com.gl.GlDeviceHandleObserver;
import com.gl.GlDxSecurityNumsState;
import com.gl.GlNameAction;
import com.gl.GlNameActionInfo;
import com.gl.GlSecurityAlarmActAckInfo;
import com.gl.LanguageType;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.gl.UpdateHintFlag;
import com.gl.UserInfo;
import com.gl.UserOperateCommonState;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class DeviceHandle {
    /**
     * Read only by onZhejianDianxinDevFaildResponse. While it is false, that callback returns
     * without showing any dialog.
     */
    private boolean needTip;
    public Context mContext;

    /**
     * Result type of checkWifi. GPRS stands for any connected mobile-type network.
     */
    public static enum NETWORK {
        /**
         * 没有网络
         */
        NONETWORK,
        /**
         * WiFi网络
         */
        WIFI,
        /**
         * gprs网络
         */
        GPRS
    }

    public DeviceHandle(Context context) {
        mContext = context;
    }

    /**
     * Callback object. Most of its methods reuse the intent field below; onDeviceNeedUpdate uses
     * its own local Intent instead.
     */
    public GlDeviceHandleObserver glDeviceHandleObserver = new GlDeviceHandleObserver() {
        private Intent intent;

        @Override
        public void onFindNewDevice(ArrayList<DevInfo> mDiscoverDevList) {
            Log.i("test", "设备-------------->>>onFindNewDevice");
            intent = new Intent();
            intent.setAction("onFindNewDevice");
            // The broadcast is skipped when no context is set, but the list is still stored.
            // Unlike most callbacks here, the store happens after sendBroadcast.
            if (GlobalVariable.context != null) {
                GlobalVariable.context.sendBroadcast(intent);
            }
            GlobalVariable.deviceData.mDiscoverDevList = mDiscoverDevList;
        }

        @Override
        public void onDiscoverBindSwitchAction(DiscoverBindInfo actInfo) {
            Log.e("test", "设备-------------->>>onDiscoverBindSwitchAction");
            GlobalVariable.deviceData.actionInfo = actInfo;
            intent = new Intent();
            intent.setAction("onDiscoverBindSwitchAction");
            GlobalVariable.context.sendBroadcast(intent);

        }

        @Override
        public void onDevnameActionResponse(GlNameActionInfo glNameActionInfo) {
            GlobalVariable.deviceData.nameActionInfo = glNameActionInfo;
            intent = new Intent();
            intent.setAction("onDevnameActionResponse");
            GlobalVariable.context.sendBroadcast(intent);
            // Only a rename action starts an upload task. The task is keyed by the
            // MD5Generator.bytes2String form of the current host's MD5, so mDeviceHost must be
            // non-null at this point.
            if (GlNameAction.GL_NAME_ACTION_CHANGE == glNameActionInfo.getAction()) {
                DevChangeUpLoadUtil task = new DevChangeUpLoadUtil(
                        MD5Generator.bytes2String(GlobalVariable.mDeviceHost
                                .mDevMd5));
                task.execute("");
            }
        }

        @Override
        public void onDevTimezoneAction(TimezoneActionInfo timezoneActionInfo) {
            GlobalVariable.deviceData.timezoneActionInfo = timezoneActionInfo;
            Log.e("deviceHandle", "actInfo.getAction():" + timezoneActionInfo.getAction());
            intent = new Intent();
            // A SET action gets its own broadcast name so receivers can tell it apart from every
            // other timezone action.
            if (timezoneActionInfo.getAction() == TimezoneAction.TIMEZONE_ACTION_SET) {
                intent.setAction("onDevTimezoneActionSet");
            } else {
                intent.setAction("onDevTimezoneAction");
            }
            GlobalVariable.context.sendBroadcast(intent);

        }


        /**
         * 更新权限结果
         */
        @Override
        public void onAdminActionResponse(UserOperateCommonState userOperate) {
            Log.i("test", "设备-------------->>>onAdminActionResponse");
            GlobalVariable.deviceData.userOperateCommonState = userOperate;
            intent = new Intent();
            intent.setAction("onAdminActionResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        /**
         * 权限账号列表回调
         */
        @Override
        public void onGetDevUserlistResponse(int devId, DevOperateCommondState state, ArrayList<UserInfo> userList) {
            Log.i("test", "设备------------------->>>onGetDevUserlistResponse");
            GlobalVariable.deviceData.devId = devId;
            GlobalVariable.deviceData.devOperateCommondState = state;
            GlobalVariable.deviceData.userlist = userList;
            intent = new Intent();
            intent.setAction("onGetDevUserlistResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onBindDevActionResponse(BindDevState bindDevState, BindDevAction bindDevAction, String uuid) {
            // uuid is neither stored nor broadcast.
            GlobalVariable.deviceData.bindDevState = bindDevState;
            GlobalVariable.deviceData.bindAction = bindDevAction;
            intent = new Intent();
            intent.setAction("onBindDevActionResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void updateUserDevlist() {
            intent = new Intent();
            intent.setAction("updateUserDevlist");
            if (GlobalVariable.context != null) {
                GlobalVariable.context.sendBroadcast(intent);
            }
        }

        @Override
        public boolean onPhoneCheckWifiConnectState() {
            // Returns true only when checkWifi finds a connected Wi‑Fi network. A connected mobile
            // network on its own gives false.
            if (checkWifi() == NETWORK.WIFI) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public boolean onPhoneCheckRemoteConnectState() {
            // Tries NetWortUtil.ping first and falls back to isNetworkReachable only when ping
            // reports false.
            boolean mms = NetWortUtil.ping();
            if (!mms) {
                mms = NetWortUtil.isNetworkReachable();
            }
            return mms;
        }

        @Override
        public void onDeviceInfoChange(final DevInfo devInfo) {
            GlobalVariable.deviceData.devInfo = devInfo;
            // The bound-and-temporary list is fetched before broadcasting and is used below to
            // refresh the host. GlobalVariable.mDeviceHandle must be set for this call.
            List<DevInfo> devList = GlobalVariable.mDeviceHandle.getBindAndTempDevList();
            intent = new Intent();
            intent.setAction("onDeviceInfoChange");
            if (GlobalVariable.context != null) {
                GlobalVariable.context.sendBroadcast(intent);
            }
            // Without a current host there is nothing to refresh, but the broadcast has already
            // gone out.
            if (GlobalVariable.mDeviceHost == null) {
                return;
            }
            // Replaces the cached host with the list entry whose MD5 string matches, so later code
            // sees the fresh fields; if nothing matches, the old object is kept. Example: the
            // host's string is X and the list holds A with Y and B with X, so mDeviceHost becomes
            // B.
            for (DevInfo dev : devList) {
                String md5 = MD5Generator.bytes2String(dev.getDevMd5());
                String curmd5 = MD5Generator.bytes2String(GlobalVariable.mDeviceHost.getDevMd5());
                if (curmd5.equals(md5)) {
                    GlobalVariable.mDeviceHost = dev;
                    break;
                }
            }
        }

        // Scans every network the ConnectivityManager reports and ignores those that are not
        // connected. It returns WIFI if any connected entry is Wi‑Fi, even when mobile is also
        // connected; GPRS if only mobile is connected; and NONETWORK otherwise.
        private NETWORK checkWifi() {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infos[] = manager.getAllNetworkInfo();
            boolean wifi = false;
            boolean gprs = false;
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        gprs = true;
                    } else if (infos[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        wifi = true;
                    }
                }
            }
            if (wifi || gprs) {
                if (wifi) {
                    return NETWORK.WIFI;
                } else if (!wifi && gprs) {
                    return NETWORK.GPRS;
                } else {
                    return NETWORK.NONETWORK;
                }
            } else {
                return NETWORK.NONETWORK;
            }
        }

        @Override

        public void onDeviceNeedUpdate(DevInfo updateDevInfo,
                                       UpdateHintFlag hintFlag) {
            String flagStr = null;

            Intent intent = new Intent();

            // Closes any download-result or network-not-ok dialog that is still open, so the new
            // hint replaces them instead of stacking on top.
            if (GlobalVariable.mDownLoadFailedDialogAty != null) {
                GlobalVariable.mDownLoadFailedDialogAty.finish();
            }

            if (GlobalVariable.mDownLoadOkDialogAty != null) {
                GlobalVariable.mDownLoadOkDialogAty.finish();
            }
            if (GlobalVariable.mNotOkDialogAty != null) {
                GlobalVariable.mNotOkDialogAty.finish();
            }

            switch (hintFlag) {
                case UPDATE_DOWNLOAD_FAILED:
                    flagStr = "UPDATE_DOWNLOAD_FAILED";
                    intent.setAction("UPDATE_DOWNLOAD_FAILED");
                    intent.setAction("UPDATE_DOWNLOAD_FAILED");
                    intent.setClass(GlobalVariable.context,
                            DownLoadFailedDialogAty.class);
                    GlobalVariable.context.startActivity(intent);
                    break;
                // Sends the broadcast first, then reuses the same Intent, now with an explicit
                // class, to start the dialog.
                case UPDATE_DOWNLOAD_OK:
                    flagStr = "UPDATE_DOWNLOAD_OK";
                    intent.setAction("UPDATE_DOWNLOAD_OK");
                    GlobalVariable.context.sendBroadcast(intent);
                    intent.setClass(GlobalVariable.context,
                            DownLoadOkDialogAty.class);
                    GlobalVariable.context.startActivity(intent);
                    break;
                case UPDATE_HINT_DEV_NET_NOT_OK:
                    flagStr = "UPDATE_HINT_DEV_NET_NOT_OK";
                    intent.setAction("UPDATE_HINT_DEV_NET_NOT_OK");
                    intent.setClass(GlobalVariable.context,
                            NotOkDialogAty.class);
                    GlobalVariable.context.startActivity(intent);
                    break;
                // Shown only when MAKE_SURE_FLAG is set and the device is GL_DEV_THINKER with
                // sub-version 46 or lower. For example, 46 opens the dialog but 47 leaves flagStr
                // null. The device info and flag are stored in deviceData before the dialog
                // starts.
                case UPDATE_HINT_USER_MAKE_SURE:
                    if (GlobalVariable.MAKE_SURE_FLAG) {
                        if (updateDevInfo.getDevType() == GlDevType.GL_DEV_THINKER && updateDevInfo.getDevSubVersion() <= 46) {
                            flagStr = "UPDATE_HINT_USER_MAKE_SURE";
                            GlobalVariable.deviceData.updateDevInfo = updateDevInfo;
                            GlobalVariable.deviceData.hintFlag = hintFlag;
                            intent.setAction("UPDATE_HINT_USER_MAKE_SURE");
                            intent.setClass(GlobalVariable.context,
                                    MakeSuerFlagDialogAty.class);
                            GlobalVariable.context.startActivity(intent);
                        }
                    }

                    break;
                // Only broadcasts; no dialog is opened.
                case UPDATE_VERSION_NEWEST:
                    flagStr = "UPDATE_VERSION_NEWEST";
                    intent.setAction("UPDATE_VERSION_NEWEST");
                    GlobalVariable.context.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
            // After any handled hint other than the make-sure one, an open make-sure dialog is
            // closed. Its pending runnable is removed first so it cannot run after the finish. A
            // null flagStr, meaning an unhandled flag or a filtered make-sure hint, leaves that
            // dialog as it is.
            if (flagStr != null) {
                if (!flagStr.equals("UPDATE_HINT_USER_MAKE_SURE")) {
                    if (GlobalVariable.mMakeSuerFlagDialogAty != null) {
                        GlobalVariable.mMakeSuerFlagDialogAty.handler
                                .removeCallbacks(GlobalVariable.mMakeSuerFlagDialogAty.runnable);
                        GlobalVariable.mMakeSuerFlagDialogAty.finish();
                        GlobalVariable.mMakeSuerFlagDialogAty.finish();
                    }

                }
            }
        }

        @Override
        public void onDeviceNetworkTestResponse(int remote_ip, byte net_type,
                                                boolean isOk, int lan_ip, byte mcu_curVer1, byte mcu_curVer2,
                                                byte mcu_curVer3, byte mcu_serverVer1, byte mcu_serverVer2,
                                                byte mcu_serverVer3, boolean downloadAppOk, boolean downloadMcuOk
        ) {
            // Renames parameters to extra keys: remote_ip goes under devId, net_type under action,
            // isOk under isSuccess and lan_ip under IP. The current and server version bytes go
            // under curVer1-3 and serverVer1-3 in order.
            intent = new Intent("onDeviceNetworkTestResponse");
            Bundle bundle = new Bundle();
            bundle.putInt("devId",remote_ip);
            bundle.putByte("action",net_type);
            bundle.putBoolean("isSuccess",isOk);
            bundle.putBoolean("downloadAppOk", downloadAppOk);
            bundle.putBoolean("downloadMcuOk", downloadMcuOk);
            bundle.putInt("IP", lan_ip);
            bundle.putByte("curVer1", mcu_curVer1);
            bundle.putByte("curVer2", mcu_curVer2);
            bundle.putByte("curVer3", mcu_curVer3);
            bundle.putByte("serverVer1", mcu_serverVer1);
            bundle.putByte("serverVer2", mcu_serverVer2);
            bundle.putByte("serverVer3", mcu_serverVer3);
            intent.putExtras(bundle);
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onGlSecurityAlarmActResponse(GlSecurityAlarmActAckInfo securityAlarmInfo) {

        }

        @Override
        public void onZhejianDianxinDevFaildResponse(byte devId, byte state) {
            // Opens the error dialog only when needTip is true and devErrorDialogShow is false.
            // The flag is set before the start, so repeated failures open a single dialog until
            // devErrorDialogShow is reset.
            if (!needTip) {
                return;
            }
            if (!GlobalVariable.devErrorDialogShow) {
                GlobalVariable.devErrorDialogShow = true;
                intent = new Intent(GlobalVariable.context, DevStateErrorDialogAty.class);
                Bundle bundUpdate = new Bundle();
                bundUpdate.putInt("devId", devId);
                bundUpdate.putByte("state", state);
                intent.putExtras(bundUpdate);
                // NEW_TASK allows starting an activity from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GlobalVariable.context.startActivity(intent);
            }
        }

        @Override
        public void onGlGetDevSecurityNumsResponse(byte devId, GlDxSecurityNumsState glSecurityNumsState, byte devNum, byte numType) {
            // numType is stored as doorNums and devNum as devNums, next to the device id and
            // state.
            GlobalVariable.deviceData.devId = devId;
            GlobalVariable.deviceData.gldecurityNumsState = glSecurityNumsState;
            GlobalVariable.deviceData.devNums = devNum;
            GlobalVariable.deviceData.doorNums = numType;
            intent = new Intent();
            intent.setAction("onGlGetDevSecurityNumsResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public void onDeviceServerTimezoneResponse(int state, byte result, byte timezone) {
            // state is not forwarded, and result goes out under the key action.
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putByte("action",result);
            bundle.putByte("timezone",timezone);
            intent.putExtras(bundle);
            intent.setAction("onDeviceServerTimezoneResponse");
            GlobalVariable.context.sendBroadcast(intent);
        }

        @Override
        public byte onPhoneCheckLanguage() {
            // Maps the default locale. zh with cn gives simplified; zh with hk or tw gives
            // traditional; zh with any other country gives simplified; every other language gives
            // English. Example: zh_TW returns TRADITIONAL_CHINESE. The byte returned is the enum
            // ordinal, so reordering the LanguageType constants changes the value sent.
            Locale l = Locale.getDefault();
            String language = l.getLanguage().toString().toLowerCase();
            String contry_abbre = l.getCountry().toString().toLowerCase();
            LanguageType languageType;
            if (language.equals("zh")) {
                if (contry_abbre.equals("cn")) {
                    languageType = LanguageType.SIMPLIFIED_CHINESE;
                } else if (contry_abbre.equals("hk")) {
                    languageType = LanguageType.TRADITIONAL_CHINESE;
                } else if (contry_abbre.equals("tw")) {
                    languageType = LanguageType.TRADITIONAL_CHINESE;
                } else {
                    languageType = LanguageType.SIMPLIFIED_CHINESE;
                }
            } else {
                languageType = LanguageType.ENGLISH;
            }
            return (byte) languageType.ordinal();
        }

    };


}
