/*
 * Lists the cameras in GlobalVariable.mDeviceCameraData.DeviceList followed by the SBBoxInfo
 * boxes, all in one list. Positions below the camera count index cameras, and the rest index boxes
 * after subtracting that count. getCount stores the combined size in itemCount, which getView then
 * uses to give the single, first or last row rounded backgrounds. Tapping a camera row records its
 * position in GlobalVariable.currenCameraPostion and opens a dialog built from mItems. Tapping a
 * box row starts BoxInfoActivity with the box under the "boxinfo" extra.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

public class LandBoxAndCameraAdapter extends BaseAdapter {

    private ArrayList<SBBoxInfo> sbBoxes;
    private Context context;

    /**
     * Scratch fields overwritten by each getView call and each click; they hold the last camera or
     * box touched, not one per row.
     */
    DeviceInfo dev;
    SBBoxInfo boxInfo;
    /**
     * Set only in getCount, so getView's background choice relies on getCount having run against
     * the current camera and box lists.
     */
    private int itemCount;
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();

    public LandBoxAndCameraAdapter(Context context, ArrayList<SBBoxInfo> sbBoxes, ArrayList<DialogItem> mItems) {
        this.context = context;
        this.sbBoxes = sbBoxes;
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        // Example: 2 cameras and 3 boxes give 5 rows, with positions 0 and 1 for cameras and 2 to
        // 4 for boxes.
        itemCount = GlobalVariable.mDeviceCameraData.DeviceList.size() + sbBoxes.size();
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A single holder field shared by all rows and reassigned on every getView call.
     */
    ViewHolder holder = null;


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.land_device_sylarex_listview, null);
            holder = new ViewHolder();
            holder.img = (ImageView)convertView.findViewById(R.id.imageView1);
            holder.title = (TextView)convertView.findViewById(R.id.name);
            holder.info = (TextView)convertView.findViewById(R.id.text_ip_value);
            holder.jianTou = (TextView)convertView.findViewById(R.id.jiantou);
            holder.rl2 = (RelativeLayout)convertView.findViewById(R.id.come_from);
            holder.rlSetting = (RelativeLayout)convertView.findViewById(R.id.rl_setting);
            holder.parent = (LinearLayout)convertView.findViewById(R.id.rl);

            // The settings area is hidden once, when the row is first inflated, and recycled rows
            // keep it hidden.
            holder.rlSetting.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The listener is replaced on each bind so it captures this call's position, and the
        // camera count is read again at tap time.
        holder.rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
                    GlobalVariable.currenCameraPostion = position;
                    Tools.createCustomDialog(GlobalVariable.context, mItems, v);
                }else {
                    // With 2 cameras, position 3 maps to box index 1.
                    int newPosition = position - GlobalVariable.mDeviceCameraData.DeviceList.size();
                    boxInfo = sbBoxes.get(newPosition);
                    Intent intent = new Intent(context, BoxInfoActivity.class);
                    intent.putExtra("boxinfo", boxInfo);
                    context.startActivity(intent);
                }
            }
        });


        // A lone row is rounded on all corners; otherwise the first row is top-rounded, the last
        // bottom-rounded and the rest square. With itemCount 0, no background is set.
        if(itemCount == 1){
            holder.parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_all_round_shape_selector));
        }else if(itemCount > 1){
            if(position == 0){
                holder.parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_top_round_shape_selector));
            }
            else if(position == itemCount-1){
                holder.parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_buttom_round_shape_selector));
            }
            else{
                holder.parent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.listview_item_selector));
            }
        }
        // Camera rows always show the online camera icon, the nick name and the UID, whatever the
        // camera's state.
        if (position < GlobalVariable.mDeviceCameraData.DeviceList.size()) {
            dev = GlobalVariable.mDeviceCameraData.DeviceList.get(position);
            if (holder!=null){
                holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.camera_icon_camera_online));
                holder.title.setText(dev.NickName);
                holder.info.setText(dev.UID);
            }
        }else {
            int newPosition = position - GlobalVariable.mDeviceCameraData.DeviceList.size();
            boxInfo = sbBoxes.get(newPosition);
            if (holder!=null){
                // For a box, both the icon and the connection text follow mIsOnline.
                if (boxInfo.mIsOnline) {
                    holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xiaozhi_icon_oline));
                    holder.info.setText(context.getResources().getString(R.string.connstus_connected));
                } else {
                    holder.img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xiaozhi_icon_offline));
                    holder.info.setText(context.getResources().getString(R.string.connstus_disconnect));
                }
                holder.title.setText(boxInfo.mName);
            }
        }

        return convertView;
    }


    /**
     * Views looked up once per inflated row and stored in the row's tag for reuse.
     */
    public final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView info;
        public TextView status;
        public TextView  jianTou;
        public RelativeLayout rl2;
        public RelativeLayout rlSetting;
        public LinearLayout parent;
    }

}
