/*
 * Builds a song-picker dialog listing one of two string arrays, chosen by type 1 or 2, with one
 * row marked at a time. Tapping a row marks it, notifies the listener, sends a sound-light alarm
 * setting for the current slave device through the global handle with the seek bar volume and the
 * row's song number, and schedules the caller's timeout runnable. setHandler must be called before
 * any tap, and create before setindex, because the handler and the adapter are only set by those
 * calls.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sylarex.thinkernewview.Activity.ChooseSongAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSoundlightAlarmInfo;
import com.gl.GlSoundlightSetType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundSonChooseAtyDialog extends Dialog {

    public SoundSonChooseAtyDialog(Context context, int theme) {
        super(context, theme);
    }

    public SoundSonChooseAtyDialog(Context context) {
        super(context);
    }

    public interface SongSetListener {
        void isSet(boolean isSet);
    }

    public static class Builder {
        private Context context;
        private SoundSonChooseAtyDialog dialog;
        private View layout;
        private ListView songList;
        private SongSetListener listener;
        private CommonAdapter<String> mAdapter;
        private List<String> mDatas;
        /**
         * Maps each row position from 0 to n-1 to its checked state; the adapter reads it when
         * binding each row.
         */
        private Map<Integer, Boolean> isCheckMap;
        private Handler handler;
        private Runnable timeOut;

        public Builder(Context context) {
            this.context = context;
            mDatas = new ArrayList<>();
            isCheckMap = new HashMap<>();
        }

        public void setListener(SongSetListener listener) {
            this.listener = listener;
        }

        public void setHandler(Handler hdl, Runnable tOut) {
            handler = hdl;
            timeOut = tOut;
        }

        /**
         * An index outside the rows leaves every row unchecked; the list redraws through the
         * adapter built in create().
         */
        public void setindex(int index) {
            for (int i = 0; i < isCheckMap.size(); i++) {
                if (index == i) {
                    isCheckMap.put(i, true);
                } else {
                    isCheckMap.put(i, false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }

        /**
         * Filled by create() and read again when binding rows, to supply each row's name.
         */
        private  String[] array = null;

        public SoundSonChooseAtyDialog create(final int type) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new SoundSonChooseAtyDialog(context, R.style.AlertDialog);

            layout = inflater.inflate(R.layout.aty_song_choose, null);
            songList = (ListView) layout.findViewById(R.id.listview);
            ViewBar viewBar = (ViewBar) layout.findViewById(R.id.fb1_scanf_topbar);
            viewBar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    dialog.dismiss();
                }
            });

            viewBar.setParentBg(R.drawable.listview_item_top_round_shape_normal);
            // Only types 1 and 2 load an array; with any other type, array stays unset and the
            // fill loop below cannot run.
            switch (type) {
                case 1:
                    array = context.getResources().getStringArray(R.array.text_slave_bell_song);
                    break;
                case 2:
                    array = context.getResources().getStringArray(R.array.text_slave_sound_song);
                    break;
                default:
                    break;
            }

            for (int i = 0; i < array.length; i++) {
                mDatas.add(array[i]);
                isCheckMap.put(i, false);
            }

            mAdapter = new CommonAdapter<String>(context, mDatas, R.layout.comm_listview_item_tv) {
                @Override
                public void convert(ViewHolder holder, String item, int position) {
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.btn);

                    holder.setBackground(R.id.icon, R.drawable.facility_icon_music);
                    checkBox.setVisibility(View.VISIBLE);
                    // Unboxing is safe here because the fill loop gave every position an entry.
                    if (isCheckMap.get(position)) {
                        checkBox.setBackgroundResource(R.drawable.scene_icon_select);
                    } else {
                        checkBox.setBackgroundDrawable(null);
                    }
                    // The first and last rows get rounded top and bottom backgrounds; other rows
                    // have theirs cleared, as the row layout gives none.
                    if (position == 0) {
                        // With a single row, position 0 takes this branch, so that row gets only
                        // the top rounded shape.
                        holder.getView(R.id.item)
                                .setBackgroundDrawable(
                                        context.getResources().getDrawable(
                                                R.drawable.listview_item_top_round_shape_selector));
                    } else if (position == getCount() - 1) {
                        holder.getView(R.id.item).setBackgroundDrawable(
                                context.getResources().getDrawable(R.drawable.listview_item_buttom_round_shape_selector));
                    } else {
                        holder.getView(R.id.item).setBackgroundDrawable(null);
                    }

                    holder.setText(R.id.name, array[position]);
                }
            };
            songList.setAdapter(mAdapter);
            songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rewrites every entry, so exactly the tapped row stays checked.
                    for (int i = 0; i < isCheckMap.size(); i++) {
                        if (position == i) {
                            isCheckMap.put(i, true);
                        } else {
                            isCheckMap.put(i, false);
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    if(listener != null) {
                        listener.isSet(true);
                    }
                    // Type 1 sends the door voice setting, and any other type sends the alarm
                    // voice setting.
                    GlSoundlightSetType thinkerSoundlightSetType = (type== 1) ? GlSoundlightSetType.SET_DOOR_VOICE : GlSoundlightSetType.SET_ALARM_VOICE;
                    // The volume is read from the seek bar held by the song screen and narrowed to
                    // a byte. The song number is position + 1, so tapping the third row sends 3.
                    GlSoundlightAlarmInfo info = new GlSoundlightAlarmInfo(thinkerSoundlightSetType, (byte)ChooseSongAty.seekBar.getProgress(), (byte) (position+1));

                    // The device id comes from the global host, and the slave id is narrowed to a
                    // byte.
                    GlobalVariable.mSlaveHandle.thinkerSetSoundlightAlarm(GlobalVariable.mDeviceHost.getDevId(), (byte) GlobalVariable.mDeviceData.mSlaveId, info);
                    // The timeout is posted 5000 ms later on every tap, through the handler passed
                    // to setHandler.
                    handler.postDelayed(timeOut, 5000);
                }
            });

            // Back and outside taps do not close the dialog; the top bar's left button dismisses
            // it.
            dialog.setCancelable(false);
            dialog.setContentView(layout);

            return dialog;
        }
    }
}
