package com.sylarex.thinkernewview.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.KeySubtype;
import com.gl.RcKeyInfo;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.TitleBarView;

import java.util.ArrayList;

/**
 * Builds a custom remote for the current room button: lists its keys, adds named keys, sends a
 * key on tap and learns its IR code on a long press (answer: "onKeyStudyBackResponse").
 */
public class FragmentRemoteControl extends Fragment {
    private final TitleBarView titleBar;
    private final LinearLayout parent;
    private ArrayList<RcKeyInfo> keys = new ArrayList<RcKeyInfo>();
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GlobalVariable.studyActivity != 2) {
                return;
            }
            switch (GlobalVariable.mCurrentRoomInfo.responseKeyStudyStateAck) {
                case KEY_STUDY_STATE_SUCCESS:
                    ToastUtils.show(getActivity(), R.string.text_study_success);
                    break;
                case KEY_STUDY_STATE_TIMEOUT:
                    ToastUtils.show(getActivity(), R.string.text_study_timeout);
                    break;
                default:
                    ToastUtils.show(getActivity(), R.string.text_study_fail);
                    break;
            }
            loadKeys();
        }
    };

    public FragmentRemoteControl(TitleBarView titleBar, LinearLayout parent) {
        this.titleBar = titleBar;
        this.parent = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_remote_control, null);
        GridView grid = (GridView) view.findViewById(R.id.rc_keys);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                byte state = GlobalVariable.mRoomsHandle.sendKey(GlobalVariable.mCurrentRoomInfo.roomInfo,
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo, keys.get(position));
                if (state == 2) {
                    // Nothing learned for this key yet.
                    ToastUtils.show(getActivity(), R.string.scr_rc_learn_tip);
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> p, View v, int position, long id) {
                GlobalVariable.studyActivity = 2;
                GlobalVariable.mRoomsHandle.keyGoStudy(GlobalVariable.mCurrentRoomInfo.roomInfo,
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo, keys.get(position), KeySubtype.KEY_SUBTYPE_IR);
                ToastUtils.show(getActivity(), getString(R.string.text_please_align) + getString(R.string.study_ir_tip));
                return true;
            }
        });
        view.findViewById(R.id.rc_add_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addKey();
            }
        });
        getActivity().registerReceiver(receiver, new IntentFilter("onKeyStudyBackResponse"));
        loadKeys();
        return view;
    }

    private void loadKeys() {
        keys = GlobalVariable.mRoomsHandle.getAllRcKeys(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId());
        adapter.clear();
        for (RcKeyInfo key : keys) {
            adapter.add(key.mKeyName);
        }
    }

    /** Asks for a name and adds the key in the next cell of a three-column grid. */
    private void addKey() {
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getActivity());
        builder.setTitle(R.string.text_input_name);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = builder.getEditString();
                dialog.dismiss();
                if (name == null || name.trim().length() == 0) {
                    ToastUtils.show(getActivity(), R.string.text_name_no_empty);
                    return;
                }
                int size = GlobalVariable.REALSCREEN_WIDTH / 4;
                int n = keys.size();
                GlobalVariable.mRoomsHandle.addOneRcKey(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId(),
                        new RcKeyInfo(0, KeyCtlType.CTL_AUTO, name.trim(), size / 4 + (n % 3) * size * 5 / 4,
                                size / 4 + (n / 3) * size * 5 / 4, size, size, "", KeyCtlState.CTL_STATE_NOTHING));
                loadKeys();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create(DialogType.InputDialog).show();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
