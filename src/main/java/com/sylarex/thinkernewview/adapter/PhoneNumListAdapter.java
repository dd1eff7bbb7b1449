/*
 * Shows phone numbers in room_device_choose_item rows, hiding the icon and turning the selection
 * image into a delete button. Taps on that button go to the OnClickListener given at construction,
 * with the row's position, and the adapter changes no data itself.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;

import java.util.List;

public class PhoneNumListAdapter extends CommonAdapter<String> {
    private Context context;
    private OnClickListener onClickListener;

    public PhoneNumListAdapter(Context context, List<String> phoneNumList, OnClickListener onClickListener) {
        super(context, phoneNumList, R.layout.room_device_choose_item);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public void convert(ViewHolder holder, String phoneNumInfo, final int position) {
        holder.setText(R.id.devName, phoneNumInfo);
        holder.getView(R.id.icon).setVisibility(View.GONE);
        // The selection image is reused as a delete button: the delete drawable is set and the
        // image made visible.
        holder.getView(R.id.img_remote_chose).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.delete));
        holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
        holder.getView(R.id.img_remote_chose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the button do nothing.
                if (onClickListener != null) {
                    onClickListener.onClick(v, position);
                }
            }
        });
    }

    /**
     * Receives the tapped view and the position of its row.
     */
    public interface OnClickListener {
        public void onClick(View view, int position);
    }
}
