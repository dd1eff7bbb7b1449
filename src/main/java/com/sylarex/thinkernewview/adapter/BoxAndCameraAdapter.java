/*
 * Shows one list made of three consecutive sections: devices from
 * GlobalVariable.mDeviceCameraData.DeviceList, then EZDeviceInfo entries from ezDeviceInfos, then
 * the SBBoxInfo boxes passed to the constructor. getCount sums the three sizes, and both getView
 * and its click handler map a position to a section by subtracting the sizes of the earlier
 * sections. Tapping a row opens the caller's dialog items for the first section, the prebuilt
 * yingShiItems dialog for the second, and BoxInfoActivity for a box. The yingShiItems actions read
 * the deviceInfo field, which the click handler sets just before showing that dialog.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.Activity.BoxInfoActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DeviceInfo;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.SBBoxInfo;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.ui.util.CameraItemClickImp;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.DateTimeUtil;

import java.util.ArrayList;

public class BoxAndCameraAdapter extends BaseAdapter {
    /**
     * Reused by every getView call; it only holds the holder of the row currently being bound.
     */
    private ViewHolder holder = null;
    /**
     * dev and boxInfo keep the last row bound or tapped and are overwritten on each getView or
     * click respectively.
     */
    private DeviceInfo dev;
    private SBBoxInfo boxInfo;
    private Context context;
    private ArrayList<SBBoxInfo> sbBoxes;
    private ArrayList<DialogItem> yingShiItems = new ArrayList<>();
    /**
     * Set by the row click handler for the second section before yingShiItems is shown; every
     * yingShiItems action reads it, so they act on whichever EZ device was tapped last.
     */
    private EZDeviceInfo deviceInfo;
    private ArrayList<DialogItem> dialogItems = new ArrayList<>();
    /**
     * The constructor replaces this empty list with the caller's list; that list reference is kept
     * and shared with the caller.
     */
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

    public BoxAndCameraAdapter(Context context, ArrayList<SBBoxInfo> beans, ArrayList<DialogItem> mItems) {
        this.context = context;
        this.sbBoxes = beans;
        this.mItems = mItems;
        // Builds the four dialog entries once; their handlers read deviceInfo only when clicked.
        initYinshiDialog();
    }

    /**
     * 萤石的dialog
     */
    private void initYinshiDialog() {

        yingShiItems.add(new DialogItem(R.string.text_playback, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                // Nothing happens when the device reports no cameras or an empty camera list, and
                // super.onClick is skipped on this path.
                if (deviceInfo.getCameraNum() <= 0
                        || deviceInfo.getCameraInfoList() == null
                        || deviceInfo.getCameraInfoList().size() <= 0) {
                    return;
                }
                // With exactly one camera, playback opens directly for camera index 0 starting
                // from the current time; the return skips super.onClick here too.
                if (deviceInfo.getCameraNum() == 1
                        && deviceInfo.getCameraInfoList() != null
                        && deviceInfo.getCameraInfoList().size() == 1) {

                    EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                    if (cameraInfo == null) {
                        return;
                    }
                    Intent intent = new Intent(context, PlayBackListActivity.class);
                    intent.putExtra("queryDate", DateTimeUtil.getNow());
                    intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                    context.startActivity(intent);
                    return;
                } else {
                    // With several cameras, a picker dialog lets the user choose one; the shared
                    // CameraItemClickImp is configured with the context and the value 2 to handle
                    // the choice, and the dialog is shown through GlobalVariable.context's
                    // fragment manager.
                    SelectCameraDialog videoLevelSettingDialog = new SelectCameraDialog();
                    videoLevelSettingDialog.setEZDeviceInfo(deviceInfo);
                    CameraItemClickImp cameraItemClickImp = CameraItemClickImp.getInstance();
                    cameraItemClickImp.setListennerInfo(context, 2);
                    videoLevelSettingDialog.setCameraItemClick(cameraItemClickImp);
                    videoLevelSettingDialog.show(GlobalVariable.context.getFragmentManager(), "RemotePlayBackClick");
                }
                super.onClick();
            }
        });
        yingShiItems.add(new DialogItem(R.string.text_yingshi_mesg, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, EZMessageActivity2.class);
                // Opens the messages screen for the tapped device, passing its serial number.
                intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfo.getDeviceSerial());
                context.startActivity(intent);
                super.onClick();
            }
        });
        yingShiItems.add(new DialogItem(R.string.text_set, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                Intent devSetting_Intent = new Intent(context, EZDeviceSettingActivity.class);
                Bundle bundle = new Bundle();
                // The device info travels as a Parcelable inside a nested Bundle stored under the
                // key "Bundle", so the receiving activity must unpack it from there.
                bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                devSetting_Intent.putExtra("Bundle", bundle);
                context.startActivity(devSetting_Intent);
                super.onClick();
            }
        });
        // The cancel entry overrides nothing, so only DialogItem's default onClick runs.
        yingShiItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel));

    }

    /**
     * Returns true and shows a no-permission toast only when GlobalVariable.authFuns has a
     * non-empty entry for uId that does not contain auth as a substring; a missing map, a missing
     * uId or an empty entry all give false. For example, entry "ab" with auth "c" gives true, and
     * with auth "b" gives false.
     */
    private boolean idNoBeAuth(String auth, String uId) {
        if (GlobalVariable.authFuns == null) {
            return false;
        }
        if (!GlobalVariable.authFuns.containsKey(uId)) {
            return false;
        }
        String beAuth = GlobalVariable.authFuns.get(uId);
        if (!TextUtils.isEmpty(beAuth) && !beAuth.contains(auth)) {
            Log.e("idNoBeAuth", " beAuth:" + beAuth + " auth:" + auth);
            ToastUtils.show(context, R.string.text_no_auth);
            return true;
        }
        return false;

    }

    @Override
    public int getCount() {

        // Sizes are read live from the shared global data on every call, so these counts and the
        // section boundaries in getView always agree at the time of a refresh.
        return GlobalVariable.mDeviceCameraData.DeviceList.size()
                + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()
                + sbBoxes.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved from position alone, so no item object or id is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The usual holder pattern: child views are looked up once when a row is inflated, then
        // reused through the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.camera_list_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.uid);
            holder.classify = (LinearLayout) convertView.findViewById(R.id.line_classify);
            holder.line = convertView.findViewById(R.id.list_line);
            holder.rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind and captures this call's position, so a
        // recycled row acts on the row it now shows.
        holder.rl2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With 2 devices, 3 EZ devices and 4 boxes, positions 0–1 are devices, 2–4 are EZ
                // devices at index position − 2, and 5–8 are boxes at index position − 5.
                if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
                    // Stores the tapped index globally before the caller's dialog entries are
                    // shown.
                    GlobalVariable.currenCameraPostion = position;
                    Tools.createCustomDialog(GlobalVariable.context, mItems, v);
                } else if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()
                        + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) {
                    // Storing the device in the field lets the yingShiItems handlers act on this
                    // row.
                    deviceInfo = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position - GlobalVariable.mDeviceCameraData.DeviceList.size());
                    Tools.createCustomDialog(GlobalVariable.context, yingShiItems, v);
                } else {
                    int pos = position - GlobalVariable.mDeviceCameraData.DeviceList.size()
                            - GlobalVariable.mDeviceCameraData.ezDeviceInfos.size();
                    boxInfo = sbBoxes.get(pos);
                    Intent intent = new Intent(context, BoxInfoActivity.class);
                    // SBBoxInfo is sent as an extra under "boxinfo", which requires it to be
                    // Serializable or Parcelable.
                    intent.putExtra("boxinfo", boxInfo);
                    context.startActivity(intent);
                }

            }
        });

        // The section header shows only on the first box row. The position != 0 test hides it when
        // both camera lists are empty; with 2 and 3 cameras it appears at position 5 only.
        if (position != 0 && position == GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) {
            holder.classify.setVisibility(View.VISIBLE);
        } else {
            holder.classify.setVisibility(View.GONE);
        }
        // The divider is hidden under the last camera row and under the last row of the whole
        // list; with 2, 3 and 4 items these are positions 4 and 8.
        if (position == GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() - 1
                || position == GlobalVariable.mDeviceCameraData.DeviceList.size() + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size() + sbBoxes.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
            dev = GlobalVariable.mDeviceCameraData.DeviceList.get(position);
            if (holder != null) {
                holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.camera_icon_camera_online));
                holder.title.setText((dev).NickName);
                holder.info.setText((dev).UID);
            }
        } else if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()
                + GlobalVariable.mDeviceCameraData.ezDeviceInfos.size()) {
            // This local variable shadows the field, so binding a row does not change which device
            // the dialog acts on.
            EZDeviceInfo deviceInfo = GlobalVariable.mDeviceCameraData.ezDeviceInfos.get(position - GlobalVariable.mDeviceCameraData.DeviceList.size());
            if (holder != null) {
                holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.camera_icon_camera_online));
                holder.title.setText(deviceInfo.getDeviceName());
                // Shows the device type and serial number joined by a hyphen.
                holder.info.setText(deviceInfo.getDeviceType() + "-" + deviceInfo.getDeviceSerial());
            }
        } else {
            int pos = position - GlobalVariable.mDeviceCameraData.DeviceList.size()
                    - GlobalVariable.mDeviceCameraData.ezDeviceInfos.size();
            if (holder != null) {
                // Box rows show connection state instead of an id, and mIsOnline chooses both the
                // icon and the text.
                if (sbBoxes.get(pos).mIsOnline) {
                    holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xiaozhi_icon_oline));
                    holder.info.setText(context.getResources().getString(R.string.connstus_connected));
                } else {
                    holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xiaozhi_icon_offline));
                    holder.info.setText(context.getResources().getString(R.string.connstus_disconnect));
                }

                holder.title.setText(sbBoxes.get(pos).mName);
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
        public TextView status;
        public LinearLayout classify;
        public View line;
        public RelativeLayout rl2;
    }
}
