/*
 * Lists devices as selectable host entries, each showing its name and an icon that reflects both
 * its link state and whether it is the selected device. Selection is read from the shared
 * GlobalVariable.selectedDevIndex, which is compared with the row position, so the selection is
 * kept by list index. Taps on the icon go to the listener given at construction, together with the
 * row position.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.thinkernewview.Interface.OnMyClickListener;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DevInfoExt;

import java.util.List;

public class SeurityAdapter extends CommonAdapter<DevInfoExt> {

    private OnMyClickListener onClickListener;

    public SeurityAdapter(Context context, List<DevInfoExt> datas, OnMyClickListener onClickListener) {
        super(context, datas, R.layout.seurity_host);
        this.onClickListener = onClickListener;
    }


    @Override
    public void convert(final ViewHolder holder, final DevInfoExt elements, final int position) {
        holder.setText(R.id.name, elements.devInfo.getDevName());
        TextView textView = (TextView) holder.getView(R.id.name);
        // Names longer than 7 characters use size 11 text so they fit; for example, 8 characters
        // gives 11 and 7 gives 14.
        if (elements.devInfo.getDevName().length() > 7) {
            textView.setTextSize(11f);
        } else {
            textView.setTextSize(14f);
        }

        ImageView chooseHost = (ImageView) holder.getView(R.id.choose_host);
        // Each handled state picks a selected or a default icon, and turns the name white when
        // selected and black otherwise; other states set neither icon nor colour.
        switch (elements.devInfo.getDevLinkState()) {
            case DEV_CONNECT_LOCAL:
                if (GlobalVariable.selectedDevIndex == position) {
                    chooseHost.setImageResource(R.drawable.cebianlan_local_sel);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.WHITE);
                } else {
                    chooseHost.setImageResource(R.drawable.cebianlan_local_def);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.BLACK);
                }
                break;

            case DEV_CONNECT_REMOTE:
                if (GlobalVariable.selectedDevIndex == position) {
                    chooseHost.setImageResource(R.drawable.cebianlan_remote_sel);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.WHITE);
                } else {
                    chooseHost.setImageResource(R.drawable.cebianlan_remote_def);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.BLACK);
                }
                break;
            // A device that needs binding again is drawn the same way as one not yet connected.
            case DEV_CONNECT_NOT_YET:
            case DEV_NEED_BIND_AGAIN:
                if (GlobalVariable.selectedDevIndex == position) {
                    chooseHost.setImageResource(R.drawable.cebianlan_offlinel_sel);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.WHITE);
                } else {
                    chooseHost.setImageResource(R.drawable.cebianlan_offlinel_def);
                    ((TextView) holder.getView(R.id.name)).setTextColor(Color.BLACK);
                }
                break;
            default:
                break;
        }
        // A new listener is attached on each bind, so the captured position matches the row
        // currently shown.
        chooseHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.click(v, position);
            }
        });
    }

}
