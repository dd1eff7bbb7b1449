/*
 * A Builder creates a bottom-anchored, non-cancelable list dialog of devices, with a cancel row
 * added as the list footer. create with any type other than 2 shows devInfos through
 * HostListAdapter with a header row and reports taps to the ItemClickerListener. Type 2 lists
 * GlobalVariable.debugHostLists with name, IP and MAC and handles no taps. create must come first;
 * showDialog then shows the dialog at most once per Builder, and isShow tracks whether it is
 * visible for reSetHostlist and dissmisDialog.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.HostListAdapter;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfo;

import java.util.ArrayList;

public class HostListDialog extends Dialog {

    public HostListDialog(Context context) {
        super(context);
    }

    public HostListDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private View layout;
        private Context context;
        private HostListDialog dialog;
        /**
         * The adapter's backing list, changed in place so the adapter sees each update.
         */
        private ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();
        /**
         * Created only when create's type is not 2.
         */
        private HostListAdapter hostapapter;
        private View header;
        private View footer;
        private ListView hostlist;
        /**
         * Set on the first show and never cleared, so showDialog works once per Builder, even
         * after a dismiss.
         */
        private boolean hasShow;
        /**
         * True from showDialog until dissmisDialog or the footer's cancel button.
         */
        private boolean isShow;
        private ItemClickerListener itemClickerListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null listener is ignored and the previous one is kept.
         */
        public void setListener(ItemClickerListener listener) {
            if (listener != null) {
                itemClickerListener = listener;
            }
        }

        /**
         * Acts only while the dialog is showing and the new list is non-empty; an empty list
         * leaves the old entries. Because it uses hostapapter, it needs a dialog created with a
         * type other than 2.
         */
        public void reSetHostlist(ArrayList<DevInfo> list) {
            if (isShow) {
                if (list.size() > 0) {
                    devInfos.clear();
                    for (DevInfo devInfo : list) {
                        devInfos.add(devInfo);
                    }
                    hostapapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Does nothing before create or after the first show.
         */
        public void showDialog() {
            if (!hasShow) {
                if (dialog != null) {
                    hasShow = true;
                    isShow = true;
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams tempLayoutParams =
                            window.getAttributes();
                    // The width comes from GlobalVariable.SCREEN_WIDTH rather than from the dialog
                    // theme.
                    tempLayoutParams.width = GlobalVariable.SCREEN_WIDTH;
                    window.setAttributes(tempLayoutParams);
                    // Clearing FLAG_DIM_BEHIND leaves the content behind the dialog undimmed.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    dialog.show();
                }
            }
        }

        /**
         * Calling it while the dialog is not showing is ignored.
         */
        public void dissmisDialog() {
            if (isShow) {
                isShow = false;
                dialog.dismiss();
            }
        }

        @SuppressWarnings("deprecation")
        public HostListDialog create(int type) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new HostListDialog(context, R.style.AlertDialog);
            layout = inflater.inflate(R.layout.custom_dialog_hostlist, null);
            header = inflater.inflate(R.layout.common_listview_head_view, null);
            footer = inflater.inflate(R.layout.common_listview_cancel_btn, null);
            hostlist = (ListView) layout.findViewById(R.id.host_list);
            // The footer, and below the header, are added before setAdapter, because ListView on
            // older platform releases accepts them only before an adapter is set.
            hostlist.addFooterView(footer);
            footer.findViewById(R.id.foot_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears isShow but not hasShow, so showDialog will not reopen this dialog.
                    if (dialog != null) {
                        isShow = false;
                        dialog.dismiss();
                    }
                }
            });

            // Type 2 has no header, no HostListAdapter and no item click handler.
            if (type != 2) {
                hostlist.addHeaderView(header);
                hostapapter = new HostListAdapter(context, devInfos, false);
                hostlist.setAdapter(hostapapter);
                hostlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // skip the header row
                        int postion = position - 1;
                        if (postion >= 0 && postion < devInfos.size()) {
                            if (itemClickerListener != null) {
                                itemClickerListener.OnItemClickerListenner(postion, id, devInfos.get(postion));
                            }
                        }
                    }
                });
            } else {
                // Lists the shared debug hosts directly instead of devInfos, so reSetHostlist does
                // not affect this list.
                hostlist.setAdapter(new CommonAdapter<DevInfo>(context, GlobalVariable.debugHostLists, R.layout.test_host_detial_item) {
                    @Override
                    public void convert(ViewHolder helper, DevInfo info, int position) {
                        helper.setText(R.id.host_name, info.getDevName());
                        helper.setText(R.id.host_ip, "IP:" + info.getDevIp());
                        // The MAC needs at least six bytes. Each byte prints as two uppercase hex
                        // digits, and negative bytes are shown unsigned, so -1 prints as FF.
                        byte[] macs = info.getDevMac();
                        helper.setText(R.id.host_mac, "Mac:"
                                + String.format("%02X:%02X:%02X:%02X:%02X:%02X", macs[0],
                                macs[1], macs[2], macs[3], macs[4], macs[5]));
                    }
                });
            }


            // Back does not close the dialog; only the footer button or dissmisDialog does.
            dialog.setCancelable(false);
            dialog.setContentView(layout);
            return dialog;
        }
    }

    public interface ItemClickerListener {
        /**
         * choosePos is the index into devInfos after the header offset, and devInfo is the entry
         * at that index.
         */
        void OnItemClickerListenner(int choosePos, long id, DevInfo devInfo);
    }
}
