/*
 * Binds each DevInfo into a device row that shows its name, admin role, connection status and a
 * type-specific icon. Tapping the row's come_from view opens a device screen chosen by type.
 * Before any screen starts, the tapped device is written to the shared GlobalVariable.mDeviceHost.
 * Icons come in local, offline and remote variants chosen by link state when the device is bound
 * to a server; unbound devices always use the local variant with a temporary status. Text is reset
 * to black on every bind, and only the offline state turns it red.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sylarex.thinkernewview.Activity.SylarexItemAty;
import com.sylarex.thinkernewview.Activity.LocationBaseDevInfo;
import com.sylarex.thinkernewview.Activity.PM25AndAGSActivity;
import com.sylarex.thinkernewview.Activity.PropertySocket;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.List;

public class SocketAdapter extends CommonAdapter<DevInfo> {

    /**
     * Kept for starting activities and reading strings and colours; it is the same context handed
     * to the base adapter.
     */
    private Context context;

    public SocketAdapter(List<DevInfo> datas, Context context) {
        super(context, datas, R.layout.device_sylarex_listview);
        this.context = context;
    }

    /**
     * One activity serves both sensor types; the boolean extra under key "pm25" is true for
     * GL_DEV_PM25 devices and false for GL_DEV_COGAS ones.
     */
    private void startPm25AndAgsDetialAty(boolean pm25) {
        Intent pm25Intent = new Intent(context, PM25AndAGSActivity.class);
        pm25Intent.putExtra("pm25", pm25);
        context.startActivity(pm25Intent);
    }

    @Override
    public void convert(ViewHolder viewHolder, final DevInfo item, int position) {
        viewHolder.setText(R.id.name, item.getDevName());
        // The listener is replaced on every bind and captures this row's item, so a tap refers to
        // the device currently shown.
        viewHolder.getView(R.id.come_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Set before the switch, which then reads the type back from this shared field
                // rather than from the item.
                GlobalVariable.mDeviceHost = item;
                switch (GlobalVariable.mDeviceHost.getDevType()) {
                    case GL_DEV_PM25:
                        startPm25AndAgsDetialAty(true);
                        break;
                    case GL_DEV_COGAS:
                        startPm25AndAgsDetialAty(false);
                        break;
                    case GL_DEV_LOCATION_BASE:
                        intent = new Intent(context, LocationBaseDevInfo.class);
                        context.startActivity(intent);
                        break;
                    case GL_DEV_IR_CTRL:
                        intent = new Intent(context, SylarexItemAty.class);
                        context.startActivity(intent);
                        break;
                    // Any other device type opens PropertySocket.
                    default:
                        intent = new Intent(context, PropertySocket.class);
                        context.startActivity(intent);
                        break;
                }
            }
        });
        // IS_OTHERS and NO_ADMIN both show the normal-user label; any other flag sets no text
        // here.
        switch (item.mDevAdminFlag) {
            case IS_ME:
                viewHolder.setText(R.id.text_ip_value, context.getString(R.string.text_super_user));
                break;
            case IS_OTHERS:
                viewHolder.setText(R.id.text_ip_value, context.getString(R.string.text_normal_user));
                break;
            case NO_ADMIN:
                viewHolder.setText(R.id.text_ip_value, context.getString(R.string.text_normal_user));
                break;
        }
        // All three texts go back to black first, so red from an offline binding does not carry
        // over when the row view is drawn again for another state.
        viewHolder.setTextColor(R.id.name, context.getResources().getColor(R.color.black));
        viewHolder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.black));
        viewHolder.setTextColor(R.id.text_ip_value, context.getResources().getColor(R.color.black));
        // Link state matters only once the device is bound to a server; otherwise the else branch
        // shows the local icon and the temporary label.
        if (item.getDevHasBindToServer()) {
            switch (item.getDevLinkState()) {
                case DEV_CONNECT_LOCAL:
                    viewHolder.setText(R.id.text_status, context.getString(R.string.text_local));
                    // Within each link state, the type picks one of five icon families:
                    // GL_DEV_PM25, GL_DEV_COGAS, GL_DEV_LOCATION_BASE, GL_DEV_IR_CTRL, and any
                    // other type, which gets the socket icon.
                    switch (item.getDevType()) {
                        case GL_DEV_PM25:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.pm25_local);
                            break;
                        case GL_DEV_COGAS:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.gas_local);
                            break;
                        case GL_DEV_LOCATION_BASE:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.thinker_mini_local);
                            break;
                        case GL_DEV_IR_CTRL:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.ir_ykb_mini_local);
                            break;
                        default:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.socket_local150);
                    }
                    break;
                case DEV_CONNECT_NOT_YET:
                    viewHolder.setText(R.id.text_status, context.getString(R.string.text_offline));
                    switch (item.getDevType()) {
                        case GL_DEV_PM25:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.pm25_offline);
                            break;
                        case GL_DEV_COGAS:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.gas_offline);
                            break;
                        case GL_DEV_LOCATION_BASE:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.thinker_mini_offline);
                            break;
                        case GL_DEV_IR_CTRL:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.ir_ykb_mini_offline);
                            break;
                        default:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.socket_offline150);
                    }
                    // Offline is the only state that colours the name, status and role red.
                    viewHolder.setTextColor(R.id.name, context.getResources().getColor(R.color.ios7_red));
                    viewHolder.setTextColor(R.id.text_status, context.getResources().getColor(R.color.ios7_red));
                    viewHolder.setTextColor(R.id.text_ip_value, context.getResources().getColor(R.color.ios7_red));
                    break;
                case DEV_CONNECT_REMOTE:
                    viewHolder.setText(R.id.text_status, context.getString(R.string.text_remote));
                    switch (item.getDevType()) {
                        case GL_DEV_PM25:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.pm25_remote);
                            break;
                        case GL_DEV_COGAS:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.gas_remote);
                            break;
                        case GL_DEV_LOCATION_BASE:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.thinker_mini_remote);
                            break;
                        case GL_DEV_IR_CTRL:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.ir_ykb_mini_remote);
                            break;
                        default:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.socket_remote150);
                    }
                    break;
                // Rows that need binding again mix variants: GL_DEV_PM25, GL_DEV_COGAS and other
                // types get the remote icon, while location base and IR control get the local one.
                case DEV_NEED_BIND_AGAIN:
                    viewHolder.setText(R.id.text_status, context.getString(R.string.text_need_rebind));
                    switch (item.getDevType()) {
                        case GL_DEV_PM25:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.pm25_remote);
                            break;
                        case GL_DEV_COGAS:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.gas_remote);
                            break;
                        case GL_DEV_LOCATION_BASE:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.thinker_mini_local);
                            break;
                        case GL_DEV_IR_CTRL:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.ir_ykb_mini_local);
                            break;
                        default:
                            viewHolder.setImageResource(R.id.imageView1, R.drawable.socket_remote150);
                    }
                    break;
                // Any other link state sets neither status text nor icon.
                default:
                    break;
            }
        } else {
            // Unbound devices take the local icon whatever their link state.
            switch (item.getDevType()) {
                case GL_DEV_PM25:
                    viewHolder.setImageResource(R.id.imageView1, R.drawable.pm25_local);
                    break;
                case GL_DEV_COGAS:
                    viewHolder.setImageResource(R.id.imageView1, R.drawable.gas_local);
                    break;
                case GL_DEV_LOCATION_BASE:
                    viewHolder.setImageResource(R.id.imageView1, R.drawable.thinker_mini_local);
                    break;
                case GL_DEV_IR_CTRL:
                    viewHolder.setImageResource(R.id.imageView1, R.drawable.ir_ykb_mini_local);
                    break;
                default:
                    viewHolder.setImageResource(R.id.imageView1, R.drawable.socket_local150);
            }
            // Set after the icon, so every unbound device reads as temporary.
            viewHolder.setText(R.id.text_status, context.getString(R.string.text_temporary));
        }
    }
}
