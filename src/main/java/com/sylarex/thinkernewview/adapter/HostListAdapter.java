/*
 * Binds each DevInfo host into a device_sylarex_listview row through CommonAdapter's convert hook.
 * The icon, status text, colours and second text line are chosen from the device's type, server
 * binding, link state and admin flag. The isShowCome flag, fixed at construction, splits two
 * modes. With it, the come_from area stores the tapped host in GlobalVariable.mDeviceHost and
 * opens SylarexItemAty, and the second line shows the user role. Without it, the row shows an
 * arrow and the device IP. Icons for local or unbound devices come from setLocateIcon, while
 * offline and remote icons are picked inline.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;
import com.gl.GlDevType;

import java.util.List;

public class HostListAdapter extends CommonAdapter<DevInfo> {
    /**
     * Chosen once per adapter; selects between the role-and-click mode and the IP mode for every
     * row convert binds.
     */
    private boolean isShowCome;
    /**
     * Kept apart from the context handed to the superclass, which is GlobalVariable.context; this
     * one starts SylarexItemAty and resolves the strings and colours used in convert.
     */
    private Context context;

    public HostListAdapter(Context context, List<DevInfo> datas, boolean isShowCome) {
        super(GlobalVariable.context, datas, R.layout.device_sylarex_listview);
        this.isShowCome = isShowCome;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, DevInfo devInfo, final int position) {
        holder.setText(R.id.name, devInfo.getDevName());
        // The click listener is attached only in role mode; in IP mode convert attaches none.
        if (isShowCome) {
            holder.getView(R.id.come_from).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host is read from mDatas at click time, so it is whatever sits at this
                    // row's position when tapped. It is stored globally before SylarexItemAty
                    // starts.
                    GlobalVariable.mDeviceHost = mDatas.get(position);
                    context.startActivity(new Intent(GlobalVariable.context, SylarexItemAty.class));
                }
            });
            // IS_ME shows the super-user label, IS_OTHERS and NO_ADMIN share the normal-user
            // label, and any other flag leaves the text untouched.
            switch (devInfo.mDevAdminFlag) {
                case IS_ME:
                    holder.setText(R.id.text_ip_value, context.getString(R.string.text_super_user));
                    break;
                case IS_OTHERS:
                case NO_ADMIN:
                    holder.setText(R.id.text_ip_value, context.getString(R.string.text_normal_user));
                    break;
            }
        } else {
            // IP mode swaps in the arrow icon and shows the device IP as the second line.
            holder.getView(R.id.jiantou).setBackgroundResource(R.drawable.facility_icon_arow);
            holder.setText(R.id.text_ip_value, devInfo.getDevIp());
        }
        GlDevType type = devInfo.getDevType();
        // Only server-bound devices get a visible status line chosen by link state; a link state
        // not listed below leaves the icon and status text as they were.
        if (devInfo.getDevHasBindToServer()) {
            holder.getView(R.id.text_status).setVisibility(View.VISIBLE);
            switch (devInfo.getDevLinkState()) {
                // A local link reuses the same icon as an unbound device, with black text and the
                // second line visible.
                case DEV_CONNECT_LOCAL:
                    holder.setBackground(R.id.imageView1, setLocateIcon(type));
                    holder.setText(R.id.text_status, context.getResources().getString(R.string.text_local));
                    holder.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
                    holder.setTextColor(R.id.name, context.getResources().getColor(R.color.black));
                    holder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.black));
                    break;
                // Not yet connected and needing a new binding both count as offline: red name and
                // status text, and the second line hidden.
                case DEV_CONNECT_NOT_YET:
                case DEV_NEED_BIND_AGAIN:
                    // Thinker, Mini and Pro share one offline icon, the IR controller has its own,
                    // and every other type falls back to the socket icon.
                    switch (type) {
                        case GL_DEV_THINKER:
                        case GL_DEV_THINKER_MINI:
                            holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_offline);
                            break;
                        case GL_DEV_THINKER_PRO:
                            holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_offline);
                            break;
                        case GL_DEV_IR_CTRL:
                            holder.setBackground(R.id.imageView1, R.drawable.ir_ykb_mini_offline);
                            break;
                        default:
                            holder.setBackground(R.id.imageView1, R.drawable.socket_offline150);
                            break;
                    }

                    holder.setText(R.id.text_status, context.getResources().getString(R.string.text_offline));
                    holder.setTextColor(R.id.name, context.getResources().getColor(R.color.ios7_red));
                    holder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.ios7_red));
                    holder.getView(R.id.text_ip_value).setVisibility(View.GONE);
                    break;
                // A remote link uses the same type grouping with remote icons, black text and the
                // second line visible.
                case DEV_CONNECT_REMOTE:
                    switch (type) {
                        case GL_DEV_THINKER:
                        case GL_DEV_THINKER_MINI:
                            holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_remote);
                            break;
                        case GL_DEV_THINKER_PRO:
                            holder.setBackground(R.id.imageView1, R.drawable.facility_icon_thinker_remote);
                            break;
                        case GL_DEV_IR_CTRL:
                            holder.setBackground(R.id.imageView1, R.drawable.ir_ykb_mini_remote);
                            break;
                        default:
                            holder.setBackground(R.id.imageView1, R.drawable.socket_remote150);
                            break;
                    }
                    holder.setTextColor(R.id.name, context.getResources().getColor(R.color.black));
                    holder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.black));
                    holder.setText(R.id.text_status, context.getResources().getString(R.string.text_remote));
                    holder.getView(R.id.text_ip_value).setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Unbound devices always show the local icon; in role mode the status reads temporary,
            // otherwise the status line is hidden.
            holder.setBackground(R.id.imageView1, setLocateIcon(type));
            if (isShowCome) {
                holder.setText(R.id.text_status, context.getResources().getString(R.string.text_temporary));
            } else {
                holder.getView(R.id.text_status).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a device type to its local-state drawable. Thinker and Pro share one icon, and Mini and
     * location base share another. Gas and PM2.5 sensors and the IR controller each have their
     * own, and all other types get the socket icon; for example, GL_DEV_COGAS returns gas_local.
     */
    private int setLocateIcon(GlDevType type) {
        switch (type) {
            case GL_DEV_THINKER:
                return R.drawable.facility_icon_thinker_local;
            case GL_DEV_THINKER_MINI:
            case GL_DEV_LOCATION_BASE:
                return R.drawable.thinker_mini_local;
            case GL_DEV_THINKER_PRO:
                return R.drawable.facility_icon_thinker_local;
            case GL_DEV_IR_CTRL:
                return R.drawable.ir_ykb_mini_local;
            case GL_DEV_COGAS:
                return R.drawable.gas_local;
            case GL_DEV_PM25:
                return R.drawable.pm25_local;
            default:
                return (R.drawable.socket_local150);
        }
    }
}
