/*
 * Shows the current security device's physical one-key alarm entries in a pull-to-refresh list and
 * lets the user rename, delete or add them. Requests go out through
 * GlobalVariable.mSecurityHandle, and results come back as broadcasts. The receiver copies
 * GlobalVariable.mSecurityData.physicsKeyList into mDatas and redraws the adapter. The receiver is
 * registered in onCreateView and unregistered in onDestroy, so the two calls must stay paired. The
 * list click handler writes operateItemPosition, and the rename and delete actions read it later,
 * so they act on the row tapped last.
 */
package com.sylarex.thinkernewview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.AddPhysicalSecurity;
import com.sylarex.thinkernewview.Activity.SceneSlabAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ByteUtil;
import com.gl.DevConnectState;
import com.gl.PhysicsOnekeyAlarmInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class ClothRemovalFrg extends Fragment {
    View view;
    private RelativeLayout add;
    /**
     * Backing list for mAdapter; it is refilled in place (clear then add) on each list response,
     * so the adapter keeps the same list reference.
     */
    private List<PhysicsOnekeyAlarmInfo> mDatas = new ArrayList<PhysicsOnekeyAlarmInfo>();

    private ArrayList<DialogItem> mItems = new ArrayList<>();
    /**
     * Index into mDatas of the row whose action dialog was opened last; set only by the item click
     * handler, which rejects footer positions.
     */
    int operateItemPosition = 0;
    /**
     * Main-thread handler used both to start a refresh request and to run the 3-second refresh
     * timeout.
     */
    private Handler mHandler = new Handler();
    private PullToRefreshScrollView listrefresh;

    private CustomAlertDialog.Builder customBuilder;
    private CustomAlertDialog dialog;
    private CustomAlertDialog.Builder customBuilderCancel;
    private CustomAlertDialog dialogCancel;
    private CustomAlertDialog dialogInput;

    private String inputName;
    private ListView mListview;
    /**
     * Set when a pull-to-refresh starts and cleared on the next row tap.
     */
    private boolean isRefreshing = false;
    CommonAdapter<PhysicsOnekeyAlarmInfo> mAdapter;

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call made in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Handles the two device responses this fragment subscribes to; the action strings must match
     * the IntentFilter built in onCreateView.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                // The full list is replaced from the global security data rather than merged, so
                // entries removed on the device disappear here.
                case "onPhysicsOnekeyAlarmListGetResponse":
                    mDatas.clear();
                    for (int i = 0; i < GlobalVariable.mSecurityData.physicsKeyList.size(); i++) {
                        PhysicsOnekeyAlarmInfo alarmKeyInfo = GlobalVariable.mSecurityData.physicsKeyList.get(i);
                        mDatas.add(alarmKeyInfo);
                    }

                    // The list arrived, so the pending timeout is cancelled and the spinner is
                    // stopped directly.
                    mHandler.removeCallbacks(runnable);
                    listrefresh.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    break;

                case "onPhysicsOnekeyAlarmKeyActResponse":
                    // Result of a rename or delete; OK, ERR, BUSY and TIMEOUT re-request the list
                    // to show the device's real state, while EXIST and FULL only show a message.
                    switch (GlobalVariable.mSecurityData.physicsOnekeyAlarmActionAck
                            .getActionState()) {
                        case ACTION_STATE_OK:
                            Toast.makeText(getActivity(), R.string.text_operate_success,
                                    Toast.LENGTH_SHORT).show();
                            GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable
                                    .mSecurityData.mDevInfo.getDevId());
                            break;
                        case ACTION_STATE_ERR:
                            Toast.makeText(getActivity(), R.string.text_control_err, Toast
                                    .LENGTH_SHORT).show();
                            GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable
                                    .mSecurityData.mDevInfo.getDevId());
                            break;
                        case ACTION_STATE_BUSY:
                            Toast.makeText(getActivity(), R.string.text_control_busy, Toast
                                    .LENGTH_SHORT).show();
                            GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable
                                    .mSecurityData.mDevInfo.getDevId());
                            break;
                        // No list reload here, so the rows stay as they were.
                        case ACTION_STATE_EXIST:
                            Toast.makeText(getActivity(), R.string.text_defend_exist, Toast
                                    .LENGTH_SHORT).show();
                            break;
                        case ACTION_STATE_TIMEOUT:
                            Toast.makeText(getActivity(), R.string.text_net_out_time, Toast
                                    .LENGTH_SHORT).show();
                            GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable
                                    .mSecurityData.mDevInfo.getDevId());
                            break;
                        // Like EXIST, this only informs the user.
                        case ACTION_STATE_FULL:
                            Toast.makeText(getActivity(), R.string.text_study_code_fill, Toast
                                    .LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared list layout, which holds the PullToRefreshScrollView and the
        // ListView looked up below.
        view = inflater.inflate(R.layout.one_listview_common, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPhysicsOnekeyAlarmListGetResponse");
        filter.addAction("onPhysicsOnekeyAlarmKeyActResponse");
        // Registered before any request is sent, so the first list response is never missed.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        // The add button is a separate layout attached as the list footer; tapping it opens the
        // add menu anchored on its inner add view.
        add = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.common_listview_add_btn, null);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRightPopupMenu(add.findViewById(R.id.add));
            }
        });

        // Clears entries from a previous view creation so stale rows are not shown before the
        // first response.
        mDatas.clear();
        listrefresh = (PullToRefreshScrollView) view.findViewById(R.id.Refresh_Securitydev);
        mListview = (ListView) view.findViewById(R.id.Security_list);
        mListview.setDivider(null);
        // The footer takes the position just after the last entry, which is why item clicks with
        // position >= mDatas.size() are ignored.
        mListview.addFooterView(add);
        listrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isRefreshing = true;
                // Posted with zero delay, so the request runs on the next main-loop pass instead
                // of inside the refresh callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable
                                .mSecurityData.mDevInfo.getDevId());

                        // Fallback: if no list response comes within 3000 ms, runnable stops the
                        // spinner; the receiver removes it when a response does come.
                        mHandler.postDelayed(runnable, 3000);


                    }
                }, 0);
            }
        });
        // Builds each row from one PhysicsOnekeyAlarmInfo; the layout depends on whether the entry
        // comes from a panel key or a learned signal.
        mAdapter = new CommonAdapter<PhysicsOnekeyAlarmInfo>(getActivity(), mDatas, R.layout.item_security_listview) {
            // Scratch value reused across rows; each panel row assigns it before it is shown.
            private String nameShow;

            @Override
            public void convert(ViewHolder helper, final PhysicsOnekeyAlarmInfo item, int position) {
                // Starts empty so a signal-study row with an unlisted type shows an empty
                // secondary line.
                String physicsText = "";
                helper.setImageResource(R.id.icon, R.drawable.security_icon_security);
                helper.getView(R.id.btn).setVisibility(View.GONE);
                helper.getView(R.id.name).setVisibility(View.VISIBLE);
                helper.getView(R.id.seconde_name).setVisibility(View.VISIBLE);

                // Panel rows show "name-action" on top and the key letter below; signal-study rows
                // show the plain name on top and the arm or disarm text below.
                switch (item.getSignalStudyOrPanelFlag()) {
                    case PHYSICS_ONEKEY_PANEL:
                        switch (item.getPhysicsOnekeyType()) {
                            case ONEKEY_ALARM_TYPE_THIRD_ALARM_ON:
                                //布防
                                physicsText = getResources().getString(R.string.text_set_defend);
                                break;
                            case ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF:
                                //撤防
                                physicsText = getResources().getString(R.string.text_clear_defend);
                                break;
                            default:
                                physicsText = null;
                                break;
                        }

                        // Key codes 1 to 4 map to the A to D key labels; any other code shows an
                        // empty second line.
                        switch (item.getPhysicsOnekeyPanelKeyCode()) {
                            case 1:
                                nameShow = getResources().getString(R.string.text_a_key_click);
                                break;
                            case 2:
                                nameShow = getResources().getString(R.string.text_b_key_click);
                                break;
                            case 3:
                                nameShow = getResources().getString(R.string.text_c_key_click);
                                break;
                            case 4:
                                nameShow = getResources().getString(R.string.text_d_key_click);
                                break;
                            default:
                                nameShow = "";
                                break;
                        }
                        // Example: a panel entry named "Hall" with type ALARM_ON and key code 2
                        // shows "Hall-" plus the set-defend text, with the B-key text below it.
                        helper.setText(R.id.name, item.getPhysicsOnekeyName() + "-" + physicsText);
                        helper.setText(R.id.seconde_name, nameShow);
                        break;
                    case PHYSICS_SIGNAL_STUDY:
                        switch (item.getPhysicsOnekeyType()) {
                            case ONEKEY_ALARM_TYPE_THIRD_ALARM_ON:
                                //布防
                                physicsText = getResources().getString(R.string.text_physical_arm);
                                break;
                            case ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF:
                                //撤防
                                physicsText = getResources().getString(R.string.text_physical_disarm);
                                break;
                        }
                        // The physical arm or disarm strings are used here, not the set or clear
                        // defend strings used for panel rows.
                        helper.setText(R.id.seconde_name, physicsText);
                        helper.setText(R.id.name, item.getPhysicsOnekeyName());

                        break;
                }

            }
        };
        mListview.setAdapter(mAdapter);

        // The dialog items are built once per view creation; they read operateItemPosition only
        // when clicked.
        setItems();

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isRefreshing) {
                    isRefreshing = false;
                }
                // Example: with 3 entries, the footer is at position 3, so tapping it opens no
                // dialog here.
                if (position >= mDatas.size())
                    return;
                // Stored before the dialog opens so the rename and delete handlers know which
                // entry to act on.
                operateItemPosition = position;
                Tools.createCustomDialog(getActivity(), mItems, view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {

        // The list is requested on each resume, but only once a device is selected; the response
        // reaches the receiver registered in onCreateView.
        if (GlobalVariable.mSecurityData.mDevInfo != null)
            GlobalVariable.mSecurityHandle.physicsOnekeyAlarmListGet(GlobalVariable.mSecurityData.mDevInfo.getDevId());

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化对话框内容
     */
    public void setItems() {
        // Cleared first so repeated calls do not add duplicate entries; the order added is the
        // order shown (rename, delete, cancel).
        mItems.clear();

        mItems.add(new DialogItem(R.string.text_rename, R.layout
                .custom_dialog_flat_top_normal_no_linear) {
            @Override
            public void onClick() {
                showRenameDialog();
                super.onClick();
            }
        });
        mItems.add(new DialogItem(R.string.text_delete, R.layout
                .custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                // The id sent for deletion depends on the entry kind: the panel id for panel keys,
                // the one-key id for learned signals.
                byte type = 0;

                switch (mDatas.get(operateItemPosition).getSignalStudyOrPanelFlag()) {
                    case PHYSICS_ONEKEY_PANEL:
                        type = mDatas.get(operateItemPosition).getPhysicsOnekeyPanelId();
                        break;
                    case PHYSICS_SIGNAL_STUDY:
                        type = mDatas.get(operateItemPosition).getPhysicsOnekeyId();
                        break;
                }
                // The flag is sent as its enum ordinal cast to a byte, together with the chosen id
                // and the panel key code. The list is not changed here; it is reloaded after the
                // action response.
                GlobalVariable.mSecurityHandle.physicsOnekeyAlarmKeyDel(GlobalVariable.mSecurityData.mDevInfo.getDevId(), (byte) mDatas.get(operateItemPosition).getSignalStudyOrPanelFlag().ordinal(), type, mDatas.get(operateItemPosition).getPhysicsOnekeyPanelKeyCode());

                super.onClick();

            }
        });

        // Cancel only runs the base DialogItem click behaviour.
        mItems.add(new DialogItem(R.string.text_cancel, R.layout
                .custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });


    }

    /**
     * Opens the add menu from R.menu.add_rc_alarm below the footer button; each entry starts a
     * different screen.
     */
    private void showRightPopupMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.add_rc_alarm, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.alarm:
                        // Only the alarm option checks the link: for a remote or not-yet-connected
                        // device it shows the warning dialog and starts no screen.
                        if (GlobalVariable.mSecurityData.mDevInfo.getDevLinkState() == DevConnectState.DEV_CONNECT_REMOTE || GlobalVariable.mSecurityData.mDevInfo.getDevLinkState() == DevConnectState.DEV_CONNECT_NOT_YET) {
                            showdialog();
                            return true;
                        }
                        Intent intent = new Intent();
                        // IS_PHYSICS tells AddPhysicalSecurity which kind to add: 1 for this alarm
                        // option and 2 for the disarm option below.
                        intent.putExtra("IS_PHYSICS", 1);
                        intent.setClass(getActivity(), AddPhysicalSecurity.class);
                        startActivity(intent);
                        break;
                    case R.id.dis_alarm:

                        intent = new Intent();
                        // Unlike the alarm option, this path starts the add screen without
                        // checking the device link state.
                        intent.putExtra("IS_PHYSICS", 2);
                        intent.setClass(getActivity(), AddPhysicalSecurity.class);
                        startActivity(intent);

                        break;

                    // Opens the scene panel screen; it is the last case, so no break is needed.
                    case R.id.macro_planel:
                        intent = new Intent(getActivity(), SceneSlabAty.class);
                        startActivity(intent);
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Warning shown when the device link state blocks adding an alarm entry; its only button
     * closes it.
     */
    private void showdialog() {
        customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(getActivity().getResources().getString(R.string.warm_prompt))
                .setMessage(getActivity().getResources()
                        .getString(R.string.text_cannot_signal));
        customBuilder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Closes the warning dialog passed to this callback.
                dialog.dismiss();
                return;
            }
        });
        dialog = customBuilder.create(DialogType.Common);
        dialog.show();
    }

    /**
     * Asks for a new name for the entry at operateItemPosition. Empty input and input whose
     * ByteUtil.Stringlength exceeds 24 each show a message dialog; its button brings back the
     * input dialog.
     */
    public void showRenameDialog() {
      final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(getActivity());
        customBuilder.setTitle(R.string.text_input_name);

        // The positive slot carries the cancel label and only closes the dialog.
        customBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // The negative slot carries the confirm label and does the validation and the device
        // update.
        customBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener
                () {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customBuilderCancel = new CustomAlertDialog.Builder(getActivity());
                // The input dialog is closed before validation; the message dialogs below show it
                // again so the user can retry.
                dialogInput.dismiss();
                // Both a null and an empty string count as blank.
                if (customBuilder.getEditString() == null || customBuilder
                        .getEditString().equals("")) {
                    customBuilderCancel.setTitle(R.string.text_input_blank);
                    customBuilderCancel.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialogCancel.dismiss();
                            dialogInput.show();
                        }
                    });
                    dialogCancel = customBuilderCancel.create(DialogType.Common);
                    dialogCancel.show();

                } else {
                    // The limit is strict: a value of exactly 24 is accepted and 25 is rejected.
                    if (ByteUtil.Stringlength(customBuilder.getEditString()) > 24) {
                        customBuilderCancel.setMessage(R.string
                                .text_number_limit);
                        customBuilderCancel
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialogCancel.dismiss();
                                        dialogInput.show();
                                    }
                                });
                        dialogCancel = customBuilderCancel.create(DialogType.Common);
                        dialogCancel.show();

                    } else {
                        // Kept in inputName, which this fragment does not read anywhere else.
                        inputName = customBuilder.getEditString();
                        PhysicsOnekeyAlarmInfo item = mDatas.get(operateItemPosition);
                        // The name is set directly on the shared list item before sending, so a
                        // redraw shows the new name even before the device answers.
                        item.mPhysicsOnekeyName = inputName;
                        byte id = 0;
                        switch (mDatas.get(operateItemPosition).getSignalStudyOrPanelFlag()) {
                            case PHYSICS_ONEKEY_PANEL:
                                id = mDatas.get(operateItemPosition).getPhysicsOnekeyPanelId();

                                break;
                            case PHYSICS_SIGNAL_STUDY:
                                id = mDatas.get(operateItemPosition).getPhysicsOnekeyId();
                                break;
                        }
                        // The whole modified item is sent with the device id.
                        GlobalVariable.mSecurityHandle.physicsOnekeyAlarmKeyMod(GlobalVariable.mSecurityData.mDevInfo.getDevId(), item);
                    }
                }
            }
        });

        // Created as an input dialog so customBuilder.getEdit and getEditString can return its
        // text field and entered text.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Asks the keyboard to open once the dialog is visible, when the edit field can take
        // focus.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();

    }


    /**
     * Timeout action for pull-to-refresh: it only stops the spinner and leaves mDatas unchanged.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            listrefresh.onRefreshComplete();
        }
    };
}
