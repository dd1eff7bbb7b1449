/*
 * Lists the quick keys of the current room button as tappable rows and lets the user rename each
 * key on the device. onCreate reads the room, button and slave ids from GlobalVariable, inflates
 * one row per QuickKeyInfo and sends a name query through mSlaveHandle. The reply arrives as an
 * onThinkerFb1RoadNameResponse broadcast, and the receiver writes the returned names into the
 * first four rows' labels. Tapping a row opens an input dialog whose confirm button sends the new
 * name for that row's key. The receiver is registered in onCreate and unregistered in onDestroy,
 * so it only acts while the activity exists.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.QuickKeyInfo;

import java.util.ArrayList;

public class ShortcutkeyChangeName extends AppCompatActivity {
    /**
     * Name labels of rows 0 to 3, assigned in onCreate; rows from the fifth on keep no reference.
     */
    private TextView tv1,tv2,tv3,tv4 ;
    private ArrayList<QuickKeyInfo> mInfos;
    private int roomId;
    private int buttonId;
    private byte slavedId;
    /**
     * Dialog from the latest initDialog call; both button handlers dismiss it through this field.
     */
    private CustomAlertDialog dialogInput;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcutkey_change);
        LinearLayout item_ly = findViewById(R.id.item_ly);

        // 获取LayoutInflater实例
        LayoutInflater mInflater = this.getLayoutInflater();
        // Registered before the name query below is sent, so the reply broadcast can be received.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("onThinkerFb1RoadNameResponse");
        registerReceiver(mBroadcastReceiver, mFilter);

        roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        mInfos = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId, buttonId);
        slavedId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
        Log.e("ShortcutkeyChangeName", " size:" + mInfos.size());
        //向机器获取名字
        GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mCurrentHost.getDevId(),slavedId,true,(byte) 0,"demo");
        for (int i = 0; i < mInfos.size(); i++) {
            //实例化布局对象
            View itemView = mInflater.inflate(R.layout.shortcutkey_change_item, null);
            ImageView img=itemView.findViewById(R.id.img);
            // Letter icons are set only when the button has three or fewer keys; with four or
            // more, every row keeps the layout's default image.
            if (mInfos.size()<=3){
                if (i == 0) {
                    img.setBackgroundResource(R.drawable.a_normal);
                }
                if (i == 1) {
                    img.setBackgroundResource(R.drawable.b_normal);
                }
                if (i == 2) {
                    img.setBackgroundResource(R.drawable.c_normal);
                }
            }
            //隐藏当前按键的标记
            if (i == GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype()){
                View view = itemView.findViewById(R.id.view);
                view.setVisibility(View.GONE);
            }
            switch (i) {
                case 0:
                    tv1 = itemView.findViewById(R.id.name);
                    break;
                case 1:
                    tv2 = itemView.findViewById(R.id.name);
                    break;
                case 2:
                    tv3 = itemView.findViewById(R.id.name);
                    break;
                case 3:
                    tv4 = itemView.findViewById(R.id.name);
                    break;
            }
            // The row index becomes the view id; initDialog reads it back for the title and the
            // key number, so row 0 shows as key 1.
            itemView.setId(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //弹出重命名对话框
                    initDialog(view);
                }
            });


            item_ly.addView(itemView);
        }


    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);

        super.onDestroy();
    }

    /**
     * 初始化重命名输入框
     */
    private void  initDialog(View view){
        final CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.text_key) +"-" + (view.getId()+1));
        // The positive slot carries the cancel label and only dismisses; the confirm label sits on
        // the negative slot below.
        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInput.dismiss();
            }
        });
        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = customBuilder.getEditString().toString();
                // An empty entry only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(ShortcutkeyChangeName.this, R.string.text_name_no_empty);
                } else {
                    // Key numbers sent to the device are 1-based: the third row, with id 2, sends
                    // key 3.
                    int id = 1 + view.getId();
                    //扣动改变名字的开关
                    GlobalVariable.mSlaveHandle.thinkerFb1RoadName(GlobalVariable.mCurrentHost.getDevId(),slavedId,false,(byte) id,name);
                    dialogInput.dismiss();
                }

            }
        });

        dialogInput = customBuilder.create(DialogType.InputDialog);
        // Raises the soft keyboard for the dialog's edit field as soon as the dialog is shown.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        dialogInput.show();


    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerFb1RoadNameResponse")) {
                // Without a current host the reply cannot be matched to a device, so it is
                // dropped.
                if (GlobalVariable.mCurrentHost == null) {
                    return;
                }
                Bundle extraInfo = intent.getExtras();
                int devid=extraInfo.getInt("devId");
                byte roadid=extraInfo.getByte("slaveId");
                ArrayList<String> name = extraInfo.getStringArrayList("nameList");
                //如果没有的话显示当前按键的值

                if (devid == GlobalVariable.mCurrentHost.mDevId&&roadid==slavedId) {
                    if (name != null) {
                        int num = 0;
                        for (String s : name) {
                            if (TextUtils.isEmpty(s)) {
                                // An empty name falls back to its 1-based position, so an empty
                                // third entry shows as "3".
                                s = Integer.toString(num + 1);
                            }
                            // Entries beyond the button's keys, or after the fourth, have no label
                            // and are skipped.
                            if (num >= mInfos.size()) {
                                break;
                            }
                            switch (num) {
                                case 0:
                                    tv1.setText(s);
                                    break;
                                case 1:
                                    tv2.setText(s);
                                    break;
                                case 2:
                                    tv3.setText(s);
                                    break;
                                case 3:
                                    tv4.setText(s);
                                    break;
                            }
                            num++;

                        }

                    }

                }

            }
        }
    };
}
