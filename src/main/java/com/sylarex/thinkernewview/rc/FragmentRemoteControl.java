/*
 * Remote editor for the current room button held in GlobalVariable. loadKeys pulls the key list
 * from mRoomsHandle, and addKeyView places one BaseView per key on a RelativeLayout board by
 * margins. Shared listeners split on isEdit: outside edit, a tap sends and a long press starts
 * learning, with the result arriving by broadcast; in edit, touches pick and drag keys.
 * setEdit(false) writes each view's rect back. The receiver lives from onCreateView to
 * onDestroyView.
 */
package com.sylarex.thinkernewview.rc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.KeySubtype;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.TVSTBUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.view.TitleBarView;
import com.sylarex.thinkernewview.views.BaseView;
import com.sylarex.thinkernewview.views.GYDirController;
import com.sylarex.thinkernewview.views.GYRoundShapeButton;
import com.sylarex.thinkernewview.views.LandGYDirController;
import com.sylarex.thinkernewview.views.PNGView;

import java.util.ArrayList;

/**
 * Builds a custom remote for the current room button: shows its keys where they were placed, each
 * as the view its control type names, adds named keys, sends a key on tap and learns its IR code on
 * a long press (answer: "onKeyStudyBackResponse"). A library remote's key sends the code the IR
 * library gives it, as the room page's quick keys do. The title bar's right button enters edit
 * state: a key is dragged to move it, resized by its own corner handle, tapped to pick it for
 * delete; "Done" keeps the layout with changeRcKeyInfo. Properties opens ChangeRCProperties.
 */
public class FragmentRemoteControl extends Fragment {
    private final TitleBarView titleBar;
    private final LinearLayout parent;
    /**
     * Replaced wholesale by loadKeys. Delete and add keep it parallel to keyViews.
     */
    private ArrayList<RcKeyInfo> keys = new ArrayList<RcKeyInfo>();
    private final ArrayList<BaseView> keyViews = new ArrayList<BaseView>();
    private RelativeLayout board;
    private View editBar;
    private boolean isEdit;
    /**
     * The key last touched in edit state, which the delete button acts on. It is cleared on reload
     * and on every mode change.
     */
    private BaseView selected;
    /**
     * True when the current touch drags the key, false when it began on the key's resize corner.
     */
    private boolean moving;
    private float lastX, lastY;

    /**
     * The broadcast is ignored unless studyActivity is 2, the value this screen sets before
     * learning, so a study started elsewhere is not reported here. Otherwise the result is shown
     * and all keys are reloaded.
     */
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
        board = (RelativeLayout) view.findViewById(R.id.rc_keys);
        editBar = view.findViewById(R.id.rc_edit_bar);
        titleBar.setBtnRightText(R.string.text_edit);
        // The shared title bar's right button toggles edit state, and setEdit also changes the
        // button's text.
        titleBar.setBtnRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!isEdit);
            }
        });
        view.findViewById(R.id.rc_delete_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected == null) {
                    return;
                }
                // The key is deleted from storage first. Then both the key view and its separate
                // name label leave the board, and the key leaves both lists.
                GlobalVariable.mRoomsHandle.deletOneRcKey(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId(), selected.rcKeyInfo.mKeyId);
                board.removeView(selected);
                board.removeView(selected.nameTextView);
                keyViews.remove(selected);
                keys.remove(selected.rcKeyInfo);
                selected = null;
            }
        });
        view.findViewById(R.id.rc_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangeRCProperties.class));
            }
        });
        view.findViewById(R.id.rc_add_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addKey();
            }
        });
        // Paired with unregisterReceiver in onDestroyView.
        getActivity().registerReceiver(receiver, new IntentFilter("onKeyStudyBackResponse"));
        loadKeys();
        return view;
    }

    private void loadKeys() {
        // The returned list becomes keys, so later additions append to it and addKey's cell count
        // follows its size.
        keys = GlobalVariable.mRoomsHandle.getAllRcKeys(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId());
        board.removeAllViews();
        keyViews.clear();
        selected = null;
        for (RcKeyInfo key : keys) {
            addKeyView(key);
        }
    }

    /** A key view of the kind its control type names, at the key's place and size, its name below it. */
    private void addKeyView(RcKeyInfo key) {
        // Size handed to each key view. mover treats a barSize square at the bottom-right of a
        // view as its resize corner. For example, 45 px on a 1080 px screen.
        int bar = GlobalVariable.REALSCREEN_WIDTH / 24;
        BaseView v;
        if (key.mKeyType == KeyCtlType.CTL_DIR) {
            v = BuildConfig.LANDSPACE ? new LandGYDirController(getActivity(), true, bar) : new GYDirController(getActivity(), true, bar);
        } else if (key.mKeyType == KeyCtlType.CTL_CHANGE_BG) {
            // A picture key loads an image from the app files directory named by room, button and
            // key id, for example component_3_7_12.jpg.
            v = new PNGView(getActivity(), true, bar, getActivity().getFilesDir().getAbsolutePath() + "/component_"
                    + GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId() + "_"
                    + GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId() + "_" + key.mKeyId + ".jpg", "");
        } else {
            v = new GYRoundShapeButton(getActivity(), true, bar, key.mKeyType);
        }
        v.viewType = key.mKeyType.ordinal();
        v.rcKeyInfo = key;
        v.viewName = key.mKeyName;
        v.isEditState = isEdit;
        // The stored place and size become the view's rect. setEdit copies viewRect back into the
        // key, so edits survive through this rect.
        v.setPositionRect(key.mKeyX, key.mKeyY, key.mKeyX + key.mKeyWidth, key.mKeyY + key.mKeyHeight);
        // Unspecified measure specs let the view report its own size before it is added.
        v.measure(0, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = key.mKeyX;
        lp.topMargin = key.mKeyY;
        board.addView(v, lp);
        board.addView(v.nameTextView);
        v.refreshFont();
        // All views share these listeners, and each listener checks isEdit itself.
        v.setOnClickListener(press);
        v.setOnLongClickListener(learn);
        v.setOnTouchListener(mover);
        keyViews.add(v);
    }

    private final View.OnClickListener press = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEdit) {
                return;
            }
            RoomButtonInfo button = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
            // When the button's library supplies a code, it is sent straight through the host, and
            // the key's learned code is not used.
            byte[] code = libraryCode(button, (BaseView) v);
            if (code != null) {
                if (GlobalVariable.mCurrentHost == null) {
                    ToastUtils.show(getActivity(), R.string.text_host_offline);
                    return;
                }
                // The room's RF device id, narrowed to a byte for the send frame.
                byte addr = (byte) GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId();
                GlobalVariable.mThinkerHandle.thinkerSendButtonCode(GlobalVariable.mCurrentHost.getDevId(),
                        GLUtilsFunc.sendTestIrCode(code, addr, button.mRoomButtonType), (byte) 0x29);
                return;
            }
            byte state = GlobalVariable.mRoomsHandle.sendKey(GlobalVariable.mCurrentRoomInfo.roomInfo,
                    button, ((BaseView) v).rcKeyInfo);
            if (state == 2) {
                // Nothing learned for this key yet.
                ToastUtils.show(getActivity(), R.string.scr_rc_learn_tip);
            }
        }
    };

    /**
     * The code of a library remote's key: from the IR library for a TV, set-top box or IPTV code
     * remote (the key numbered as TVSTBUtil numbers quick keys), fixed for the static remote; null
     * for a key with none (a named key the user added, a number key with no number), which is learnt.
     */
    private byte[] libraryCode(RoomButtonInfo button, BaseView v) {
        KeyCtlType type = v.rcKeyInfo.mKeyType;
        // The static remote's code depends only on the key type.
        if (button.mRoomButtonType == RoomButtonTypeDefine.STATIC_RC) {
            return GLUtilsFunc.getsendData(type);
        }
        // Returns null when the button is not a code-library remote, for an added key (CTL_AUTO),
        // or for a round key whose trimmed name is not all digits. For example, " 5 " passes and
        // "OK" does not.
        if (button.mRoomButtonType != RoomButtonTypeDefine.DB_CODE_RC || type == KeyCtlType.CTL_AUTO
                || type == KeyCtlType.CTL_ROUND_BTN && !v.viewName.trim().matches("[0-9]+")) {
            return null;
        }
        // The stored subtype is used as an ordinal of RcSubtype.
        RcSubtype subtype = RcSubtype.values()[button.getRoomButtonSubtype()];
        int index;
        switch (subtype) {
            case RC_SUBTYPE_TV_CODE:
                index = TVSTBUtil.getTVquickctrlstates(type, v);
                break;
            case RC_SUBTYPE_STB_CODE:
                index = TVSTBUtil.getSTBquickctrlstates(type, v);
                break;
            case RC_SUBTYPE_IPTV_CODE:
                index = TVSTBUtil.getIPTVquickctrlstates(type, v);
                break;
            // Other subtypes have no quick-key numbering here, so the key falls back to its
            // learned code.
            default:
                return null;
        }
        return LibRcCodeUtil.getTVSTBLibRealCode(button.mRoomButtonRcCodeInfo, index, subtype);
    }

    private final View.OnLongClickListener learn = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (isEdit) {
                // In edit state the long press is consumed and does nothing.
                return true;
            }
            // Marks this screen as the study origin so the receiver accepts the answer.
            GlobalVariable.studyActivity = 2;
            GlobalVariable.mRoomsHandle.keyGoStudy(GlobalVariable.mCurrentRoomInfo.roomInfo,
                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo, ((BaseView) v).rcKeyInfo, KeySubtype.KEY_SUBTYPE_IR);
            ToastUtils.show(getActivity(), getString(R.string.text_please_align) + getString(R.string.study_ir_tip));
            return true;
        }
    };

    /**
     * In edit state a touch picks the key and a drag moves it; a drag that starts on the corner
     * handle is left to the key view, which resizes itself.
     */
    private final View.OnTouchListener mover = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (!isEdit) {
                // Outside edit, returning false leaves the touch to the click and long-click
                // listeners.
                return false;
            }
            BaseView key = (BaseView) v;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selected = key;
                    // The touch moves the key unless the down point is inside the bottom-right
                    // barSize square. For example, on a 200 px key with barSize 45, only x and y
                    // both at least 155 start a resize.
                    moving = e.getX() < v.getMeasuredWidth() - key.barSize || e.getY() < v.getMeasuredHeight() - key.barSize;
                    lastX = e.getRawX();
                    lastY = e.getRawY();
                    // Stops the board's parents from taking the gesture over while the key is
                    // handled.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (moving) {
                        // Margins shift by the raw screen delta since the last event. Raw
                        // coordinates are used because the view moves under the finger.
                        lp.leftMargin += (int) (e.getRawX() - lastX);
                        lp.topMargin += (int) (e.getRawY() - lastY);
                        lastX = e.getRawX();
                        lastY = e.getRawY();
                    }
                    v.setLayoutParams(lp);
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, the measured size plus the margins become the view's rect, which
                    // setEdit later stores.
                    v.measure(0, 0);
                    key.setPositionRect(lp.leftMargin, lp.topMargin, lp.leftMargin + v.getMeasuredWidth(),
                            lp.topMargin + v.getMeasuredHeight());
                    key.refreshFont();
                    v.requestLayout();
                    break;
                default:
                    break;
            }
            // Returns false even in edit state, so the view still receives the event and can run
            // its own corner resize.
            return false;
        }
    };

    /** Enters or leaves edit state; leaving keeps each key's place and size. */
    private void setEdit(boolean edit) {
        // Only the change from edit to normal saves. Every key is written with changeRcKeyInfo,
        // moved or not.
        if (isEdit && !edit) {
            for (BaseView v : keyViews) {
                RcKeyInfo key = v.rcKeyInfo;
                key.mKeyX = v.viewRect.left;
                key.mKeyY = v.viewRect.top;
                key.mKeyWidth = v.viewRect.width();
                key.mKeyHeight = v.viewRect.height();
                GlobalVariable.mRoomsHandle.changeRcKeyInfo(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId(), key);
            }
        }
        isEdit = edit;
        selected = null;
        for (BaseView v : keyViews) {
            v.isEditState = edit;
        }
        editBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        titleBar.setBtnRightText(edit ? R.string.text_done : R.string.text_edit);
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
                // Cells are a quarter of the screen wide, with steps of 5/4 cell. Key n goes to
                // column n % 3 and row n / 3. On a 1080 px screen the size is 270, and key 4 lands
                // at x = 67 + 337 = 404, y = 404.
                int size = GlobalVariable.REALSCREEN_WIDTH / 4;
                int n = keys.size();
                RcKeyInfo key = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, name.trim(), size / 4 + (n % 3) * size * 5 / 4,
                        size / 4 + (n / 3) * size * 5 / 4, size, size, "", KeyCtlState.CTL_STATE_NOTHING);
                GlobalVariable.mRoomsHandle.addOneRcKey(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(),
                        GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId(), key);
                keys.add(key);
                addKeyView(key);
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
        // Matches the registration in onCreateView, which runs again for each new view.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }
}
