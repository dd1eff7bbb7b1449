/*
 * Shows the global room list in a drag grid, where rooms can be opened, added or deleted.
 * mRoomsInfo is a copy of GlobalVariable.mRoomInfoList plus one placeholder entry at the end that
 * opens the add screen. Every other item opens the same screen for that room, but only while
 * delete mode is off. A delete goes through a confirmation dialog and the room handle, then
 * removes the room's image file and renumbers the order of the remaining rooms. isChange records
 * changes, and leaving through the top bar or the back key reports result 10001 when it is set.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.glcustom.DragAdapter;
import com.sylarex.thinkernewview.glcustom.GLDragGridView;
import com.sylarex.thinkernewview.glcustom.OnClickDeleteItemListener;
import com.sylarex.thinkernewview.glcustom.OnClickDeleteListener;
import com.gl.RoomInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 房间管理
 */
public class RoomManagerAty extends AppCompatActivity {

    DragAdapter mDragAdapter;
    GLDragGridView mDragGridView;
    Handler handler = new Handler();
    /**
     * Set after any confirmed delete and after result code 9 from RoomAddAty; both exits send
     * 10001 only when it is true.
     */
    public boolean isChange = false;
    private ViewBar topbar;
    /**
     * Toggled by the top bar's right button; while it is true, taps on real rooms do nothing and
     * only the placeholder still opens the add screen.
     */
    private boolean isDeleteMode = false;
    private ArrayList<RoomInfo> mRoomsInfo = new ArrayList<RoomInfo>();
    /**
     * Position picked for deletion, kept in a field so the dialog's confirm handler can read it
     * later.
     */
    private int delID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_room_manager);
        // Handles a process that comes back without the main activity or service: the launcher
        // activity is restarted as a new task and this process is killed before any setup happens.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        topbar = (ViewBar) findViewById(R.id.topbar);

        topbar.setRightText(R.string.text_edit);
        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                System.out.println("right click!!");
                // Each press flips between delete mode, where the grid shakes and the button reads
                // done, and normal mode with the edit label.
                if (!isDeleteMode) {
                    mDragGridView.setDeleteMode(true);
                    mDragGridView.shake();
                    isDeleteMode = true;
                    topbar.setRightText(R.string.text_done);
                } else {
                    mDragGridView.setDeleteMode(false);
                    isDeleteMode = false;
                    topbar.setRightText(R.string.text_edit);
                }
            }
        });

        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                if (isChange == true) {
                    setResult(10001);
                }
                finish();
            }
        });
        // 初始化Adapter
        mRoomsInfo.clear();
        // Rooms are copied into a separate list, so the placeholder added below never goes into
        // the global list.
        for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
            mRoomsInfo.add(roomInfo);
        }
        // 添加一个empty room
        RoomInfo temp = new RoomInfo(0, 0, (byte) 0, new byte[16], (byte) 0, (byte) 0, (byte) 0, false, 0, getResources().getString(R.string.room_add), "", (byte) 0, " ");
        mDragGridView = (GLDragGridView) findViewById(R.id.grid_view);
        // The placeholder has room id 0 and the add-room label, and it must stay the last entry
        // because item clicks treat the last position as the add button.
        mRoomsInfo.add(temp);
        mDragAdapter = new DragAdapter(this, mRoomsInfo);
        mDragGridView.setAdapter(mDragAdapter);

        mDragGridView.setDeleteMode(false);
        mDragGridView.setOnClickDeleteListener(new OnClickDeleteListener() {

            @Override
            public void onClickDelete(final int position) {
                // 记录待删除的位置
                delID = position;
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(RoomManagerAty.this);
                builder.setTitle(R.string.text_tip).setMessage(R.string.text_delete_desc);
                builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    private String imgPath;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deletOneRoom returns 0 on success; on any other value the local list and
                        // the image file are left as they are, while isChange is still set below.
                        if (GlobalVariable.mRoomsHandle.deletOneRoom(mRoomsInfo.get(delID).getRoomId()) == 0) {
                            // 删除房间时，删除房间图片
                            imgPath = RoomManagerAty.this.getFilesDir().getAbsolutePath() + "/room_"
                                    + mRoomsInfo.get(delID).getRoomId() + ".jpg";
                            // Images are stored in the app's files directory as room_<id>.jpg; the
                            // id is read before the entry is removed from the list.
                            File file = new File(imgPath);
                            if (file.exists()) {
                                file.delete();
                            }

                            // Removing at delID also shifts the placeholder down, so it stays
                            // last.
                            mRoomsInfo.remove(delID);
                            mDragAdapter.notifyDataSetChanged();

                            // 将order值重新排序
                            GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
                            // Each remaining room, in the order getRoomList returns them, gets its
                            // index as its order and is saved, so orders 0, 2, 3 become 0, 1, 2.
                            // The index is cast to byte, so past 127 it wraps to negative values.
                            for (int i = 0; i < GlobalVariable.mRoomInfoList.size(); i++) {
                                RoomInfo roomInfo = GlobalVariable.mRoomInfoList.get(i);
                                roomInfo.mRoomOrder = (byte) i;
                                GlobalVariable.mRoomsHandle.changeRoomAttr(roomInfo);
                            }
                        }
                        isChange = true;
                        dialog.cancel();
                    }
                });

                builder.setNegativeButton(getResources().getString(R.string.text_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create(DialogType.Common).show();
            }
        });

        mDragGridView.setOnClickDeleteItemListener(new OnClickDeleteItemListener() {

            @Override
            public void onClickDeleteItem(final int position) {
            }

        });

        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is always the placeholder, so it opens RoomAddAty in add mode
                // (TYPE 1) even while delete mode is on.
                if (position == mRoomsInfo.size() - 1) {
                    Intent intent = new Intent();
                    intent.setClass(RoomManagerAty.this, RoomAddAty.class);
                    intent.putExtra("TYPE", 1);
                    startActivityForResult(intent, 95);
                } else {
                    // 非编辑模式下
                    if (!isDeleteMode) {
                        Intent intent = new Intent();
                        intent.setClass(RoomManagerAty.this, RoomAddAty.class);
                        // TYPE 2 opens an existing room, identified by ROOM_ID, together with its
                        // camera flag.
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("HasCamera", mRoomsInfo.get(position).getHasCamera());
                        intent.putExtra("ROOM_ID", mRoomsInfo.get(position).getRoomId());
                        startActivityForResult(intent, 95);
                    }
                }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On result code 9 the local list is rebuilt from the room handle and a new placeholder is
        // appended. Its second field is the room count, whereas the placeholder built in onCreate
        // uses 0.
        if (resultCode == 9) {
            mRoomsInfo.clear();
            if (GlobalVariable.mRoomsHandle == null) {
                return;
            }
            GlobalVariable.mRoomInfoList = GlobalVariable.mRoomsHandle.getRoomList();
            for (RoomInfo roomInfo : GlobalVariable.mRoomInfoList) {
                mRoomsInfo.add(roomInfo);
            }
            // 添加一个empty room
            RoomInfo temp = new RoomInfo(0, (byte) GlobalVariable.mRoomInfoList.size(), (byte) 0, new byte[16], (byte) 0, (byte) 0, (byte) 0, false, 0,
                    getResources().getString(R.string.room_add), "", (byte) 0, " ");
            mRoomsInfo.add(temp);
            mDragAdapter.notifyDataSetChanged();
            isChange = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back does the same as the top bar's left button; super.onKeyDown is never
                // called, and false is returned for every key.
                if (isChange == true) {
                    setResult(10001);
                }
                finish();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
