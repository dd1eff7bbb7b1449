/*
 * Shows a scene's execute actions, each row with a label, an icon, a delay value and a delete
 * button. The label is built per row: a scene action gets a fixed prefix and hides the delay,
 * while a device action with button info is prefixed by its room name. Tapping the delay opens a
 * numeric input dialog through setTime, which writes the value into the ExecuteItem and refreshes
 * the list. Tapping delete hands the position to the registered OnRemoveClickListener. Every bound
 * row view is also recorded by position in mView, exposed through getmView.
 */
package com.sylarex.thinkernewview.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.ExecuteItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LinkSceneActionAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that same list, and
     * the caller's changes appear after notifyDataSetChanged.
     */
    private ArrayList<ExecuteItem> mDatas = new ArrayList<ExecuteItem>();
    private Context context;
    private OnRemoveClickListener onRemoveClickListener;
    private OnEditActionListener onEditActionListener;
    /**
     * Maps each position to the last view bound there; entries are only overwritten, never
     * removed, so one recycled view can sit under several positions.
     */
    Map<Integer, View> mView = new HashMap<Integer, View>();
    /**
     * Holds the current delay dialog so the confirm handler can dismiss it.
     */
    private CustomAlertDialog dialogInput;
    private StringBuffer stringBuffer;

    public LinkSceneActionAdapter(Context context, ArrayList<ExecuteItem> items, int viewType) {
        this.mDatas = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private ViewHolder holder;

    public Map<Integer, View> getmView() {
        return mView;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.scene_execute_action_item, null);
            holder = new ViewHolder();
            holder.actionName = (TextView) convertView.findViewById(R.id.link_action);
            holder.delAction = (ImageButton) convertView.findViewById(R.id.remove_link_action);
            holder.delayTime = (TextView) convertView.findViewById(R.id.execute_delay);
            holder.timeUnit = (TextView) convertView.findViewById(R.id.execute_delay_unit);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Records the view for this position on every bind, including recycled views.
        mView.put(position, convertView);
        final ExecuteItem item = mDatas.get(position);
        stringBuffer = new StringBuffer();
        // Scene actions get the fixed prefix and hidden delay fields; other actions show the delay
        // and, when button info exists, use "room:action".
        if (item.isSceneAction) {
            stringBuffer.append(context.getResources().getString(R.string.text_carray_on_scene)).append(item.getmActionName());
            holder.delayTime.setVisibility(View.INVISIBLE);
            holder.timeUnit.setVisibility(View.INVISIBLE);
        } else {
            holder.delayTime.setVisibility(View.VISIBLE);
            holder.timeUnit.setVisibility(View.VISIBLE);
            if (null != item.getmButtonInfo()) {
                stringBuffer.append(item.mRoomInfo.getRoomName()).append(":").append(item.getmActionName());
            } else {
                stringBuffer.append(item.getmActionName());
            }
        }
        holder.actionName.setText(stringBuffer.toString());
        holder.delayTime.setText("" + item.delatTime);
        // Icons are applied in order so later flags win: the default action icon, the hand icon
        // for scene actions, the waiting icon when carryOutIconFlag is set, and rotate5 when
        // successIconFlag is set.
        holder.icon.setBackgroundResource(R.drawable.scene_icon_action);
        if (item.isSceneAction) {
            holder.icon.setBackgroundResource(R.drawable.scene_icon_hand);

        }
        if (item.carryOutIconFlag) {
            holder.icon.setBackgroundResource(R.drawable.carry_out_waiting);
            // The waiting flag is cleared once shown, so the waiting icon lasts for one bind only
            // and the next refresh shows the earlier icon unless successIconFlag is set.
            item.carryOutIconFlag = false;

        }
        if (item.successIconFlag) {
            holder.icon.setBackgroundResource(R.drawable.rotate5);

        }

        holder.delayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items flagged as old data ignore delay taps.
                if (item.oldDataFlag) {
                    return;
                }
                // Reads the item from mDatas at tap time, using the position captured at bind.
                setTime(mDatas.get(position));
            }
        });
        holder.delAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRemoveClickListener != null) {
                    // The adapter removes nothing itself; without a listener the tap has no
                    // effect.
                    onRemoveClickListener.removeAction(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView actionName;
        ImageButton delAction;
        TextView delayTime;
        TextView timeUnit;
        ImageView icon;
    }

    /**
     * Builds and shows the delay input dialog for item. The positive button carries the cancel
     * label and only dismisses, while the negative button carries the confirm label and applies
     * the input.
     */
    private void setTime(final ExecuteItem item) {
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context);
        customBuilder.setTitle(R.string.text_input_dalay);
        customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            CustomAlertDialog.Builder customBuilderCancel;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                customBuilderCancel = new CustomAlertDialog.Builder(context);
                dialogInput.dismiss();
                // Empty input leaves the delay unchanged, and trimmed text that is not an integer,
                // such as "1.5", returns without a refresh. " 30 " stores 30 and refreshes the
                // list.
                if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
                    String input = customBuilder.getEditString().trim();
                    try {
                        item.delatTime = Integer.valueOf(input);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    LinkSceneActionAdapter.this.notifyDataSetChanged();
                }
            }
        });
        dialogInput = customBuilder.create(DialogType.InputDialog);
        EditText edit = customBuilder.getEdit();
        // Number input type brings up a numeric keyboard for the delay.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setMaxLines(4);
        // The soft keyboard is requested only once the dialog is showing, when the edit field is
        // on screen.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialogInput.show();
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        this.onRemoveClickListener = listener;
    }

    public interface OnRemoveClickListener {
        void removeAction(int position);
    }

    public interface OnEditActionListener {
        void editAction(int position);
    }
}
