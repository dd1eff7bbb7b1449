/*
 * Lets the user pick devices from a room for a scene: a gallery shows one image per room, and
 * selecting a room fills the list with that room's buttons, each with a checkbox. Tick state is
 * kept in isCheckMap, keyed by list position, and the selected room is written to
 * GlobalVariable.mCurrentRoomInfo. The right topbar action hands isCheckMap to
 * GlobalVariable.mCurrentExecuteData and opens CommonAddExecuteAty. If MainActivity is not open or
 * the smart service is missing, the app is relaunched from its launch intent and the current
 * process is killed instead.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.sylarex.thinkernewview.views.GalleryView;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneChooseRoomAty extends AppCompatActivity {
    ViewBar viewTopbar;
    private GalleryView gallery;
    TextView cancel;
    TextView confirm;
    Intent intent = null;
    private List<Integer> imgList;
    private ArrayList<String> mNameList;
    private ImageAdapter mImgAdapter;
    private ListView mListView;
    private ArrayList<RoomInfo> listRoomDatas;
    private ChooseRoomAdapter adapter;
    private ArrayList<ArrayList<RoomButtonInfo>> roomButtonInfosList;
    private List<RoomButtonInfo> mDatas;
    /**
     * Maps a list position to whether that row is ticked; ChooseRoomAdapter's constructor refills
     * it for every room selected.
     */
    Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    int moption;
    Button bedroom;
    Button room;
    Button toilet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_choose_room);//room
        // The whole screen reads GlobalVariable state, so it is built only when MainActivity is
        // open and mSmartService is set.
        if (MainActivity.mainIsOpen == true && GlobalVariable.mSmartService != null) {
            initView();
        } else {
            // Otherwise a fresh launch intent is started in a new task, and the process exits so
            // that the app starts again from scratch.
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
            System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
        }
    }

    private void initView() {
        gallery = (GalleryView) findViewById(R.id.mygallery);
        mListView = (ListView) findViewById(R.id.choose_room_listview);
        roomButtonInfosList = new ArrayList<ArrayList<RoomButtonInfo>>();
        // With no rooms, listRoomDatas, imgList and mNameList stay null and mImgAdapter is still
        // null when it is set on the gallery.
        if (GlobalVariable.mRoomsHandle.getRoomList().size() > 0) {
            imgList = new ArrayList<Integer>();
            mNameList = new ArrayList<String>();
            listRoomDatas = GlobalVariable.mRoomsHandle.getRoomList();
            for (int i = 0; i < listRoomDatas.size(); i++) {
                imgList.add(R.drawable.room_img_example);
            }
            for (int i = 0; i < listRoomDatas.size(); i++) {
                // roomButtonInfosList is built in the same order as listRoomDatas, so gallery
                // position i indexes both the room and its button list.
                roomButtonInfosList.add(GlobalVariable.mRoomsHandle.getRoomButtonList(listRoomDatas.get(i).getRoomId()));
                mNameList.add(listRoomDatas.get(i).getRoomName());
            }
            mImgAdapter = new ImageAdapter(SceneChooseRoomAty.this, listRoomDatas);
        }
        gallery.setAdapter(mImgAdapter);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Each selection builds a new adapter, and its constructor sets entries 0 to n-1
                // of isCheckMap to false, so the ticks at those positions from the previous room
                // are cleared.
                mDatas = roomButtonInfosList.get(position);
                adapter = new ChooseRoomAdapter(SceneChooseRoomAty.this, mDatas);
                mListView.setAdapter(adapter);
                // The room fields here are shared global state that other screens can read after
                // this one.
                GlobalVariable.mCurrentRoomInfo.roomId = listRoomDatas.get(position).getRoomId();
                GlobalVariable.mCurrentRoomInfo.roomInfo = listRoomDatas.get(position);
                GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = mDatas;
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        viewTopbar = (ViewBar) findViewById(R.id.topbar);
        viewTopbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Only the reference is assigned, so CommonAddExecuteAty sees the same map that
                // this screen's checkboxes update.
                GlobalVariable.mCurrentExecuteData.isCheckMap = isCheckMap;
                Intent intent = new Intent();
                intent.setClass(SceneChooseRoomAty.this, CommonAddExecuteAty.class);
                startActivityForResult(intent, 0);
            }
        });
        viewTopbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                SceneChooseRoomAty.this.finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // The gallery's drawing cache is released before the activity is torn down.
        gallery.destroyDrawingCache();
        super.onDestroy();
        Log.i("onDestroy", "test");
    }

    /**
     * Renders one room button per row with a name, a checkbox and an icon chosen by subtype, and
     * writes checkbox changes into the outer isCheckMap.
     */
    class ChooseRoomAdapter extends CommonAdapter<RoomButtonInfo> {
        public ChooseRoomAdapter(Context context, final List<RoomButtonInfo> mDatas) {
            // Every position from 0 to size-1 gets a false entry, and convert depends on this when
            // it unboxes isCheckMap.get(position).
            super(context, mDatas, R.layout.room_choose_listview_item);
            for (int i = 0; i < mDatas.size(); i++) {
                isCheckMap.put(i, false);
            }
        }


        @Override
        public void convert(ViewHolder holder, RoomButtonInfo t, final int position) {
            holder.setText(R.id.devName, t.getRoomButtonName());
            final CheckBox checkBox = (CheckBox) holder.getView(R.id.btn);
            // Rows can be recycled, so the old listener is removed first; otherwise
            // setChecked(false) would write false into the map for whichever position the row
            // showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isCheckMap.put(position, isChecked);
                }

            });
            // The checkbox is rechecked only when the map says true, since it was already set to
            // false above.
            if (isCheckMap.get(position)) {
                checkBox.setChecked(isCheckMap.get(position));
            }

            // The stored subtype is used as an ordinal of RcSubtype, so a value outside the enum's
            // range throws before any icon is set; subtypes with a code variant share the icon of
            // their base type.
            switch (RcSubtype.values()[t.getRoomButtonSubtype()]) {
                case RC_SUBTYPE_AIR:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_airconditioning);
                    break;
                case RC_SUBTYPE_AIR_CODE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_airconditioning);
                    break;
                case RC_SUBTYPE_CURTAIN:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_curtain);
                    break;
                case RC_SUBTYPE_CUSTOM:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                    break;
                case RC_SUBTYPE_DVD:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                    break;
                case RC_SUBTYPE_DVD_CODE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                    break;
                case RC_SUBTYPE_FAN:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_fan);
                    break;
                case RC_SUBTYPE_FAN_CODE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_fan);
                    break;
                case RC_SUBTYPE_RESERVE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                    break;
                case RC_SUBTYPE_STB:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                    break;
                case RC_SUBTYPE_STB_CODE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_stb);
                    break;
                case RC_SUBTYPE_TV:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_televition);
                    break;
                case RC_SUBTYPE_TV_CODE:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_televition);
                    break;
                default:
                    holder.setImageResource(R.id.icon, R.drawable.scene_icon_selfdefine);
                    break;
            }


        }
    }


}
