/*
 * Links a key of a scene-board slave to an alarm action and sends that link to the security
 * handle. The screen swaps between two views: a list of macro-key slaves for the current device,
 * and a settings panel (setRl) where the user picks key A–D and an action. The list click, the two
 * choice dialogs and the right top-bar button share the fields key, longName, name,
 * physicsOnekeyType and glSlaveMacrokeyDe. The clicks and dialogs write these fields, and the
 * right button reads them to build a PhysicsOnekeyAlarmInfo. The add response is shown as a toast,
 * after which the activity closes. Name responses rebuild the list in place. As in the other scene
 * screens, a missing main activity or service restarts the app instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.camera.Tools;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.GlSlaveMacrokeyDes;
import com.gl.PhysicsOnekeyAlarmInfo;
import com.gl.PhysicsOnekeyAlarmType;
import com.gl.PhysicsOnekeyMainType;

import java.util.ArrayList;

public class SceneSlabAty extends AppCompatActivity {

    private ListView mListView;
    private RelativeLayout rl_panneladd;
    private ViewBar topbar;
    /**
     * Wraps glSlaveMacrokeyDes itself, so refilling that list in place and calling
     * notifyDataSetChanged updates the rows.
     */
    private CommonAdapter<GlSlaveMacrokeyDes> mAdapter;
    private PhysicsOnekeyAlarmInfo physicsOnekeyAlarm;
    private PhysicsOnekeyAlarmType physicsOnekeyType;
    /**
     * Button index sent as a byte: 1 to 4 for A to D.
     */
    private int key = 1;
    private RelativeLayout setRl;
    /**
     * name holds the chosen action label, and longName holds the board label plus the key letter.
     * The right button joins them into finalName, e.g. board label + "B" label + the clear-action
     * label.
     */
    private String name = null, longName = null, finalName = null;
    private TextView abcd, setAction;
    private ArrayList<DialogItem> mItems = new ArrayList<DialogItem>();
    private ArrayList<DialogItem> mABCDs = new ArrayList<DialogItem>();
    private ArrayList<GlSlaveMacrokeyDes> glSlaveMacrokeyDes;
    /**
     * The row the user opened. The right text button stays hidden until a row is clicked, and that
     * click sets this field first.
     */
    private GlSlaveMacrokeyDes glSlaveMacrokeyDe;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewbar_listview_aty);
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {
            mListView = (ListView) findViewById(R.id.listview);
            rl_panneladd = (RelativeLayout) findViewById(R.id.rl_pannel);
            setRl = (RelativeLayout) findViewById(R.id.setRl);
            IntentFilter filter = new IntentFilter();
            filter.addAction("onPhysicsOnekeyAlarmKeyActResponse");
            filter.addAction("onThinkerSlaveActionResponse");
            filter.addAction("onGetThinkerAllNameResponse");
            registerReceiver(mBroadcastReceiver, filter);

            // Loads the macro-key slaves for the current security device. resetView then shows
            // either the list or the add panel.
            glSlaveMacrokeyDes = GlobalVariable.mSlaveHandle.thinkerGetMacrokeyList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
            resetView(glSlaveMacrokeyDes.size());

            topbar = (ViewBar) findViewById(R.id.viewbar);
            topbar.setRightTextIsVisible(false);
            topbar.setLeftClick(new ViewBar.LeftListener() {
                @Override
                public void leftClick() {
                    // Back closes the settings panel and returns to the list when the panel is
                    // open; otherwise it leaves the screen.
                    if (setRl.getVisibility() == View.VISIBLE) {
                        setRl.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        SceneSlabAty.this.finish();
                    }
                }
            });
            mAdapter = new CommonAdapter<GlSlaveMacrokeyDes>(this, glSlaveMacrokeyDes, R.layout.comm_listview_item_tv) {

                @Override
                public void convert(ViewHolder holder, GlSlaveMacrokeyDes item, int position) {
                    // Each row shows the scene-board icon and the slave's name.
                    holder.setImageResource(R.id.icon, R.drawable.security_icon_sceneboard).setText(R.id.name, item.getSlaveCommand().getSlaveName());
                }
            };
            topbar.setTitleText(R.string.text_set_cloth_removal);
            // Default action matches the first entry of the action dialog: the set action with
            // ONEKEY_ALARM_TYPE_THIRD_ALARM_ON.
            physicsOnekeyType = PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_ON;
            name = getResources().getString(R.string.text_set_defend);
            finalName = longName + name;
            topbar.setRightClick(new ViewBar.RightListener() {
                @Override
                public void rightClick() {
                    // key name combines the chosen button and action
                    finalName = longName + name;
                    // Uses the opened slave's id and the current key, type and finalName. For
                    // example, picking B and then the clear action sends key 2 with
                    // ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF.
                    physicsOnekeyAlarm = new PhysicsOnekeyAlarmInfo(PhysicsOnekeyMainType.PHYSICS_ONEKEY_PANEL, physicsOnekeyType, (byte) 0, glSlaveMacrokeyDe.getSlaveCommand().getSlaveId(), (byte) key, finalName);
                    // The outcome arrives later as the onPhysicsOnekeyAlarmKeyActResponse
                    // broadcast.
                    GlobalVariable.mSecurityHandle.physicsOnekeyAlarmKeyAdd(GlobalVariable.mSecurityData.mDevInfo.getDevId(), physicsOnekeyAlarm);
                }
            });

            mListView.setAdapter(mAdapter);
            // The panel starts hidden so the list is what shows first.
            findViewById(R.id.setRl).setVisibility(View.GONE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                    // Opening a row resets the panel to key A and the set action, so choices made
                    // for an earlier row do not carry over. It also reveals the save button.
                    glSlaveMacrokeyDe = glSlaveMacrokeyDes.get(postion);
                    setRl.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    abcd.setText(R.string.text_scene_borad_A);
                    key = 1;
                    longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_A);
                    setAction.setText(R.string.text_set_defend);
                    name = getResources().getString(R.string.text_set_defend);
                    physicsOnekeyType = PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_ON;
                    topbar.setRightTextIsVisible(true);

                }
            });
            // These views are looked up after the listeners above are set up; those listeners only
            // run on later UI events.
            abcd = (TextView) findViewById(R.id.abcd);
            setAction = (TextView) findViewById(R.id.setaction);
            longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_A);

            findViewById(R.id.setaction_rl).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the action choices: set, clear or cancel.
                    Tools.createCustomDialog(SceneSlabAty.this, mItems, v);
                }
            });
            findViewById(R.id.abcd_rl).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the key choices A to D, or cancel.
                    Tools.createCustomDialog(SceneSlabAty.this, mABCDs, v);
                }
            });
            findViewById(R.id.icon_panneladd).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SceneSlabAty.this, AddSceneBoardAty.class);
                    startActivity(intent);
                }
            });

            mItems.clear();
            // Each action entry updates the shown label, name and alarm type together, then runs
            // DialogItem's own onClick.
            mItems.add(new DialogItem(R.string.text_set_defend, R.layout.custom_dialog_flat_top_normal) {
                @Override
                public void onClick() {
                    setAction.setText(R.string.text_set_defend);
                    name = getResources().getString(R.string.text_set_defend);
                    physicsOnekeyType = PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_ON;
                    super.onClick();
                }
            });

            mItems.add(new DialogItem(R.string.text_clear_defend, R.layout.custom_dialog_flat_bottom_normal) {
                @Override
                public void onClick() {
                    name = getResources().getString(R.string.text_clear_defend);
                    setAction.setText(R.string.text_clear_defend);
                    physicsOnekeyType = PhysicsOnekeyAlarmType.ONEKEY_ALARM_TYPE_THIRD_ALARM_OFF;
                    super.onClick();
                }
            });
            mItems.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
                @Override
                public void onClick() {
                    super.onClick();
                }
            });

            // Key entries map A, B, C and D to key 1, 2, 3 and 4, and rebuild longName from the
            // board label and the letter.
            mABCDs.add(new DialogItem(R.string.text_scene_borad_A, R.layout.custom_dialog_flat_top_normal) {
                @Override
                public void onClick() {
                    abcd.setText(R.string.text_scene_borad_A);
                    key = 1;
                    longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_A);
                    super.onClick();
                }
            });

            mABCDs.add(new DialogItem(R.string.text_scene_borad_B, R.layout.custom_dialog_flat_mid_normal) {
                @Override
                public void onClick() {
                    abcd.setText(R.string.text_scene_borad_B);
                    key = 2;
                    longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_B);
                    super.onClick();
                }
            });
            mABCDs.add(new DialogItem(R.string.text_scene_borad_C, R.layout.custom_dialog_flat_mid_normal) {
                @Override
                public void onClick() {
                    abcd.setText(R.string.text_scene_borad_C);
                    key = 3;
                    longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_C);
                    super.onClick();
                }
            });
            mABCDs.add(new DialogItem(R.string.text_scene_borad_D, R.layout.custom_dialog_flat_bottom_normal) {
                @Override
                public void onClick() {
                    abcd.setText(R.string.text_scene_borad_D);
                    key = 4;
                    longName = getResources().getString(R.string.text_scene_borad) + getResources().getString(R.string.text_scene_borad_D);
                    super.onClick();
                }
            });
            mABCDs.add(new DialogItem(R.string.text_cancel, R.layout.custom_dialog_flat_cancel) {
                @Override
                public void onClick() {
                    super.onClick();
                }
            });
        } else {
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("onPhysicsOnekeyAlarmKeyActResponse")) {
                // Turns the ack state of the add request into a toast.
                switch (GlobalVariable.mSecurityData.physicsOnekeyAlarmActionAck.getActionState()) {
                    case ACTION_STATE_BUSY:// System busy
                        Toast.makeText(SceneSlabAty.this, R.string.text_control_busy, Toast.LENGTH_SHORT).show();
                        break;

                    case ACTION_STATE_ERR:// System error
                        Toast.makeText(SceneSlabAty.this, R.string.text_control_err, Toast.LENGTH_SHORT).show();
                        break;

                    case ACTION_STATE_EXIST:    // Record already exists
                        Toast.makeText(SceneSlabAty.this, R.string.text_defend_exist, Toast.LENGTH_SHORT).show();
                        break;


                    case ACTION_STATE_FULL:        // The recording is full and cannot be saved
                        Toast.makeText(SceneSlabAty.this, R.string.text_study_code_fill, Toast.LENGTH_SHORT).show();
                        break;

                    case ACTION_STATE_OK:    // Successful operation
                        Toast.makeText(SceneSlabAty.this, R.string.text_operate_success, Toast.LENGTH_SHORT).show();
                        break;

                    case ACTION_STATE_TIMEOUT:    // Timeout
                        Toast.makeText(SceneSlabAty.this, R.string.text_net_out_time, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                // The screen closes after any ack state, including ones with no toast.
                finish();
            } else if (action.equals("onGetThinkerAllNameResponse")) {
                if (glSlaveMacrokeyDes != null) {
                    ArrayList<GlSlaveMacrokeyDes> glSlaveMacrokeyDes2 = GlobalVariable.mSlaveHandle.thinkerGetMacrokeyList(GlobalVariable.mSecurityData.mDevInfo.getDevId());
                    // Refills the same list object the adapter holds rather than replacing the
                    // reference, so the adapter sees the new entries.
                    glSlaveMacrokeyDes.clear();
                    for (GlSlaveMacrokeyDes des : glSlaveMacrokeyDes2) {
                        glSlaveMacrokeyDes.add(des);
                    }
                    resetView(glSlaveMacrokeyDes.size());
                    mAdapter.notifyDataSetChanged();
                }
            } else if (action.equals("onThinkerSlaveActionResponse")) {
                // A slave action response leads to a request for the full state of the device.
                GlobalVariable.mSlaveHandle.thinkerGetAllState(GlobalVariable.mSecurityData.mDevInfo.getDevId());
            }
        }
    };

    /**
     * Chooses between the list and the add panel from the entry count: more than 0 shows the list,
     * and 0 shows the add panel. It does nothing while the settings panel is open, so a refresh
     * never covers the form the user is editing.
     */
    private void resetView(int data) {
        if (setRl.getVisibility() == View.VISIBLE) {
            return;
        }
        if (data > 0) {
            // Toggles only when the current state differs, e.g. 0 entries while the list is
            // visible hides the list and shows the add panel.
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
                rl_panneladd.setVisibility(View.GONE);
            }
        } else {
            if (mListView.getVisibility() == View.VISIBLE) {
                mListView.setVisibility(View.GONE);
                rl_panneladd.setVisibility(View.VISIBLE);
            }
        }
    }
}
