/*
 * Feeds a RecyclerView of a room's buttons, one cell per RoomButtonInfo, with a trailing "add"
 * cell when not in edit mode. The host turns edit mode on or off with setEdit, marks one tapped
 * cell with setClickPosition or clearClick, and replaces the list with updataData; each of these
 * rebinds every cell. In edit mode each device cell shows its cloud icon and shakes while
 * attached, and all cells share one animation object. Holders carry a tag of 1 for a device cell
 * or 2 for the add cell, plus the position they were last bound to.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.adapter.holder.ViewHolder;
import com.sylarex.thinkernewview.util.ImageUtils;
import com.sylarex.thinkernewview.view.ThumbnailView;
import com.gl.RoomButtonInfo;

import java.util.List;

public class RoomDeviceAdapter extends RecyclerView.Adapter<RoomDeviceAdapter.SceneViewHolder> {

    private Context context;
    private List<RoomButtonInfo> devices;
    /**
     * When true, the add cell is left out of the count, and device cells show the cloud icon and
     * shake.
     */
    private boolean isEdit;
    private Animation shake;
    /**
     * Index of the one highlighted device cell; -1 means none.
     */
    private int clickPosition = -1;

    public RoomDeviceAdapter(Context context, List<RoomButtonInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_device_item, parent, false);
        SceneViewHolder sceneViewHolder = new SceneViewHolder(view);
        return sceneViewHolder;
    }

    @Override
    public void onBindViewHolder(SceneViewHolder holder, int position) {
        // Stored on the holder so later code knows which cell it holds; an index equal to
        // devices.size() is the add cell.
        holder.position = position;
        holder.cloudIcon.setVisibility(View.INVISIBLE);
        // Reached only when not editing: with 3 devices the count is 4, so position 3 lands here.
        if (position >= devices.size()) {
            // Trailing "add" item shown outside edit mode
            holder.itemIcon.setBackgroundResource(R.drawable.room_icon_add_online);
            holder.remoteName.setText(R.string.text_add);
            holder.clickStateIcon.setVisibility(View.INVISIBLE);
            holder.tag = 2;
        } else {
            holder.tag = 1;
            RoomButtonInfo b = devices.get(position);
            holder.remoteName.setText(b.mRoomButtonName);
            holder.itemIcon.setBackgroundDrawable(ImageUtils.getBtnBg(b, b.getRoomButtonType(), b.getRoomButtonSubtype()));
            if (isEdit) {
                holder.cloudIcon.setVisibility(View.VISIBLE);
            } else {
                holder.cloudIcon.setVisibility(View.GONE);
            }
            if (clickPosition == position) {
                holder.clickStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.clickStateIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot beyond the list is the add cell.
        if (!isEdit) {
            return devices.size() + 1;
        } else {
            return devices.size();
        }

    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
    }

    public void clearClick() {
        // Skips the full rebind when nothing is highlighted.
        if (clickPosition != -1) {
            clickPosition = -1;
            notifyDataSetChanged();
        }
    }

    private void startAnima(SceneViewHolder viewHolder) {
        // The animation is loaded once, and the same object is started on every attached cell;
        // fill-after keeps each view at the animation's end state.
        if (shake == null) {
            shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
            shake.reset();
            shake.setFillAfter(true);
        }
        viewHolder.itemView.startAnimation(shake);
    }

    public void updataData(List<RoomButtonInfo> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(SceneViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only cells attached while editing start shaking, and the detach hook below clears them
        // again.
        if (isEdit) {
            startAnima(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(SceneViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (isEdit) {
            holder.itemView.clearAnimation();
        }
    }


    public class SceneViewHolder extends ViewHolder {

        ThumbnailView itemIcon;
        TextView remoteName;
        ImageView cloudIcon, clickStateIcon;
        int tag = 1;
        int position;


        public SceneViewHolder(View itemView) {
            // Takes the adapter's context, so this holder can only be built through an adapter
            // instance.
            super(context, itemView);
            itemIcon = (ThumbnailView) itemView.findViewById(R.id.grid_list_itme_img);
            remoteName = (TextView) itemView.findViewById(R.id.remote_name);
            cloudIcon = (ImageView) itemView.findViewById(R.id.cloud_icon);
            clickStateIcon = (ImageView) itemView.findViewById(R.id.click_state);

        }
    }
}
