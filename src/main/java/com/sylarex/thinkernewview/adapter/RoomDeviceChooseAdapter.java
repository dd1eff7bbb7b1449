/*
 * Fills a list of device-type choices in which each item is an integer code and its label sits at
 * the same index in a separate name list. Binding sets the label and the arrow, then picks an icon
 * by code. The code also decides whether the arrow and the linear section of the row are shown.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.List;

public class RoomDeviceChooseAdapter extends CommonAdapter<Integer> {
    /**
     * These are the codes the items are compared against; a code outside 0 to 9 gets no icon set.
     */
    private final int REMOTE = 0, FB1 = 1, RF = 2, DOOR_LOCK = 3, COPY = 4, WIFISCOKET = 5,
            SCENE = 6, CURTAIN = 7, AC_PANNEL = 8, MEDIA_PC = 9;
    /**
     * Parallel to the item list, so it must hold at least as many names as there are codes.
     */
    private List<String> devNameList;

    public RoomDeviceChooseAdapter(Context context, List<Integer> readCodes, int layout_room_device_more, List<String> devNameList) {
        super(context, readCodes, layout_room_device_more);
        this.devNameList = devNameList;
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        holder.setText(R.id.devName, devNameList.get(position));
        holder.setBackground(R.id.img_remote_chose, R.drawable.facility_icon_arow);
        // The RF choice hides the arrow and every other code shows it; comparing the Integer to an
        // int unboxes it, so a null item would throw here.
        if (item != RF) {
            holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.img_remote_chose).setVisibility(View.GONE);
        }
        // Made visible first on every bind because the AC_PANNEL and MEDIA_PC cases hide it again
        // below.
        holder.getView(R.id.linear).setVisibility(View.VISIBLE);
        switch (item) {
            case REMOTE:
                holder.setImageResource(R.id.icon, R.drawable.add_icon_remote_control);
                break;
            case FB1:
                holder.setImageResource(R.id.icon, R.drawable.fb1_ab_button_all_on);
                break;
            case RF:
                holder.setImageResource(R.id.icon, R.drawable.add_icon_button);
                if (!GlobalVariable.IS_RELEASE_DOOR_LOCK) {
                }
                break;
            case DOOR_LOCK:
                holder.setImageResource(R.id.icon, R.drawable.security_icon_lock);
                break;
            case COPY:
                holder.setImageResource(R.id.icon, R.drawable.copy_from_another_room);
                break;
            case WIFISCOKET:
                holder.setImageResource(R.id.icon, R.drawable.socket_local150);
                break;
            case SCENE:
                holder.setImageResource(R.id.icon, R.drawable.click_scene_icon);
                break;
            case CURTAIN:
                holder.setImageResource(R.id.icon, R.drawable.motor_curtain_5);
                break;
            case AC_PANNEL:
                holder.setImageResource(R.id.icon, R.drawable.wenkong);
                holder.getView(R.id.linear).setVisibility(View.GONE);
                break;
            case MEDIA_PC:
                holder.setImageResource(R.id.icon, R.drawable.dineng_media_pc_icon);
                holder.getView(R.id.linear).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
