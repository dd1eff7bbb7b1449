/*
 * Lists the names of the rooms from GlobalVariable.mRoomsHandle in a grid, one cell per room. The
 * grid sits under a top bar whose left button closes the screen and whose right text is hidden. A
 * restart guard runs before any view is set up.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewBar.LeftListener;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceRoomChoose extends AppCompatActivity {

    private ViewBar topbar;
    private GridView mGridView;
    private CommonAdapter<String> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_choose_room);
        // Restart guard: when the main screen is closed or mSmartService is null, it relaunches
        // the app in a new task and kills this process.
        if (!MainActivity.mainIsOpen || GlobalVariable.mSmartService == null) {
            Intent intent = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
            return;
        }

        topbar = (ViewBar) findViewById(R.id.topbar);
        topbar.setLeftClick(new LeftListener() {

            @Override
            public void leftClick() {
                finish();
            }
        });
        topbar.setRightTextIsVisible(false);
        mGridView = (GridView) findViewById(R.id.gridview);
        // The room list is read once, so rooms added later appear only when the screen is
        // reopened.
        ArrayList<RoomInfo> roomlist = GlobalVariable.mRoomsHandle.getRoomList();
        List<String> mDatas = new ArrayList<String>();
        // Names are copied in list order, so grid position n matches roomlist index n; an empty
        // room list gives an empty grid.
        for (int i = 0; i < roomlist.size(); i++) {
            mDatas.add(roomlist.get(i).getRoomName());
        }
        mAdapter = new CommonAdapter<String>(this, mDatas,
                R.layout.device_room_choose_gridview_item) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.roomName, item);
            }


        };
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {

            // position indexes both mDatas and roomlist, since the two share the same order.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
    }

}
