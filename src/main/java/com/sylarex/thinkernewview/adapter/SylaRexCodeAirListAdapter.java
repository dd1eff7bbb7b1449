/*
 * Binds ThinkerAirCodeInfo entries into rows through CommonAdapter's convert, building an info
 * line with the remote id and the name of the device that controls it. The constructor fetches the
 * slave relay list for the current host once from GlobalVariable.mSlaveHandle, and convert looks
 * up each item's control device id in that list. Both delete views pass taps to the listener set
 * with setDelListener, if one is set.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveRelayDes;
import com.gl.ThinkerAirCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class SylaRexCodeAirListAdapter extends CommonAdapter<ThinkerAirCodeInfo> {

    private OnDelClickListener listener;
    private Context context;
    /**
     * Fetched once in the constructor; convert never fetches it again.
     */
    private ArrayList<GlSlaveRelayDes> slaveRelayList;

    public void setDelListener(OnDelClickListener listener) {
        this.listener = listener;
    }

    public SylaRexCodeAirListAdapter(Context context, List<ThinkerAirCodeInfo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        slaveRelayList = GlobalVariable.mSlaveHandle.thinkerGetRelayList(GlobalVariable.mDeviceHost.getDevId());
    }

    @Override
    public void convert(ViewHolder holder, final ThinkerAirCodeInfo item, int position) {
        // Builds text of the form: remote-id label, key file id, a space, the control-device
        // label, a colon, then the device name.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(context.getString(R.string.text_remote_id));
        stringBuffer.append(item.getAirKeyFileId());
        stringBuffer.append(" ");
        stringBuffer.append(context.getString(R.string.text_ctr_dev));
        stringBuffer.append(":");
        // A control device id of 0 shows the current-host label; any other id is matched against
        // the slave ids in slaveRelayList.
        if (item.getAirCtrlDevId() == 0) {
            stringBuffer.append(context.getString(R.string.tab_current_host));
        } else {
            if (slaveRelayList != null && slaveRelayList.size() != 0) {
                boolean found = false;
                for (GlSlaveRelayDes glSlaveRelayDes : slaveRelayList) {
                    if (item.getAirCtrlDevId() == glSlaveRelayDes.getSlaveCommand().getSlaveId()) {
                        stringBuffer.append(glSlaveRelayDes.getSlaveCommand().getSlaveName());
                        found = true;
                        break;
                    }
                }
                // When no slave matches, or the list is null or empty, the line ends with the
                // deleted-slave text instead of a name.
                if (!found) {
                    stringBuffer.append(context.getString(R.string.text_has_del_salve));
                }
            } else {
                stringBuffer.append(context.getString(R.string.text_has_del_salve));
            }
        }

        // Type 0 rows get a generated name, the code-air label followed by the position (label
        // then 3 at position 3), plus the delete icon; other types show their stored name and the
        // menu icon.
        if (item.getDbDeviceType() == 0) {
            holder.setText(R.id.name, context.getString(R.string.text_code_air) + position);
            holder.getView(R.id.del_img).setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.controler_arribute_icon_delete));
        } else {
            holder.setText(R.id.name, item.getDbDeviceName());
            holder.getView(R.id.del_img).setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.icon_menu_selector));
        }
        // Types 0 and 1 share the air-conditioner icon, 2 gets the TV icon and 3 the set-top box
        // icon; any other type leaves the icon as it was.
        switch (item.getDbDeviceType()) {
            case 0:
            case 1:
                holder.getView(R.id.imageView1)
                        .setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.room_icon_aircontioning));
                break;
            case 2:
                holder.getView(R.id.imageView1)
                        .setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.room_icon_televition));
                break;
            case 3:
                holder.getView(R.id.imageView1)
                        .setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.room_icon_stb));
                break;
            default:
                break;
        }
        holder.setText(R.id.code_air_info, stringBuffer.toString());
        // The delete area and the icon both report the same item, and a tap does nothing if no
        // listener has been set.
        holder.getView(R.id.rl_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDel(item, view);
                }
            }
        });

        holder.getView(R.id.del_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDel(item, view);
                }

            }
        });

    }

    /**
     * Receives the tapped item and the tapped view, so one handler can tell the delete area from
     * the icon.
     */
    public interface OnDelClickListener {
        void onDel(ThinkerAirCodeInfo serialNumber, View view);
    }

}
