/*
 * Lets the user pick buttons from the other rooms and copy them into the current room. A `Gallery`
 * lists every room except the current one. Selecting a room fills the `ListView` with that room's
 * buttons, leaving out the feedback-switch, Wi-Fi-plug and AC-panel types. Tapping a row toggles
 * it in a per-room selection map. The map field always points at the map of the room selected in
 * the gallery. The right bar button copies every selected button from every room into the current
 * room, then closes the activity with result code 10.
 */
package com.sylarex.thinkernewview.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.RoundImageView;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.ImageAdapter;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.RoomInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 遥控信号拷贝UI界面
 */
public class RemoteBtnCopyFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private View view;
    private ViewBar viewbar;
    private Gallery gallery;
    private ListView listview;

    /**
     * `mRoomsInfo` and `rooms` are filled together and index-aligned: `rooms.get(i)` holds the
     * selections made in room `mRoomsInfo.get(i)`.
     */
    private ArrayList<RoomInfo> mRoomsInfo = new ArrayList<>();
    /**
     * Each map is keyed by the row position, as a string, in that room's filtered button list, and
     * its value is the `RoomButtonInfo` that was tapped.
     */
    private ArrayList<HashMap<String, RoomButtonInfo>> rooms = new ArrayList<>();
    private ArrayList<RoomButtonInfo> mRoomButtonInfo = new ArrayList<>();
    /**
     * Selection map of the room currently selected in the gallery. It stays null until the first
     * `onItemSelected`; the list has no rows before then, because `mRoomButtonInfo` starts empty.
     */
    private HashMap<String, RoomButtonInfo> map;
    private ImageAdapter adapter;

    private RemoteCopyAdapter remoteadapter;
    /**
     * Survives re-creation of the view within the same fragment instance, so the room lists and
     * any selections are built only once.
     */
    private boolean isViewInitiated;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.copy_roombtn_activity, null);
        // Without this guard, a second `onCreateView` would append every room again and break the
        // index pairing with `rooms`.
        if (!isViewInitiated) {
            loagDatas();
            isViewInitiated = true;
        }
        initview();
        return view;
    }

    private void loagDatas() {
        // 不显示所属房间
        for (RoomInfo mLocalRoomInfo : GlobalVariable.mRoomInfoList) {
            // The current room is skipped, so gallery position `i` is not the same as an index in
            // `GlobalVariable.mRoomInfoList`.
            if (mLocalRoomInfo.getRoomId() != GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId()) {
                rooms.add(new HashMap<String, RoomButtonInfo>());
                mRoomsInfo.add(mLocalRoomInfo);
            }
        }
    }

    /**
     * Switches `map` to the selection map of the gallery position, then rebuilds the shared button
     * list from the room's buttons and redraws the rows.
     */
    private void loadRoomButton(int roomid, int position) {
        map = rooms.get(position);
        ArrayList<RoomButtonInfo> roomButtonInfo = GlobalVariable.mRoomsHandle.getRoomButtonList(roomid);
        // The same list object backs `RemoteCopyAdapter`, so it is cleared and refilled rather
        // than replaced.
        mRoomButtonInfo.clear();
        // 特殊按钮不允许复制，剔除
        for (RoomButtonInfo buttonInfo : roomButtonInfo) {
            // Buttons of these three types are never shown, so they can never be selected or
            // copied.
            if (buttonInfo.getRoomButtonType() != RoomButtonTypeDefine.FEEDBACK_SWITCH && buttonInfo.getRoomButtonType() != RoomButtonTypeDefine.WIFI_PLUG && buttonInfo.getRoomButtonType() != RoomButtonTypeDefine.AC_PANEL) {
                mRoomButtonInfo.add(buttonInfo);
            }
        }
        remoteadapter.notifyDataSetChanged();
    }

    private void initview() {

        viewbar = (ViewBar) view.findViewById(R.id.copy_viewbar);
        gallery = (Gallery) view.findViewById(R.id.copy_gallery);
        listview = (ListView) view.findViewById(R.id.copy_btn_otherroom_list);

        viewbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {

                // Back switches the shared remote pager to its first page without animation.
                GlobalVariable.mRemoteViewPager.setCurrentItem(0, false);
            }
        });
        viewbar.setRightClick(new ViewBar.RightListener() {

            // 将所选的按钮复制到当前房间
            @Override
            public void rightClick() {

                // The loop walks every room's map, not only the visible one, so selections made
                // before switching rooms are copied too.
                for (int j = 0; j < rooms.size(); j++) {
                    map = rooms.get(j);
                    for (Map.Entry<String, RoomButtonInfo> entry : map.entrySet()) {
                        String key = entry.getKey();
                        RoomButtonInfo buttinfo = map.get(key);
                        // The source room id comes from the same index `j`, relying on the pairing
                        // of `rooms` and `mRoomsInfo`.
                        RoomInfo info = mRoomsInfo.get(j);
                        GlobalVariable.mRoomsHandle.copyRoomButton(info.getRoomId(), buttinfo,
                                GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), 0);
                    }
                }
                // Result code 10 is set before `finish` so the calling activity receives it.
                getActivity().setResult(10);
                getActivity().finish();
            }
        });

        adapter = new ImageAdapter(getActivity(), mRoomsInfo);
        gallery.setAdapter(adapter);
        gallery.setOnItemSelectedListener(this);

        remoteadapter = new RemoteCopyAdapter();
        listview.setAdapter(remoteadapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A second tap on a selected row unselects it: the check mark is hidden and the
                // key removed. Otherwise the check mark is shown and the button is stored under
                // its position.
                RemoteBtnCopyFragment.Holder tag = (RemoteBtnCopyFragment.Holder) view.getTag();
                // 如果拷贝按钮Map已经包含此按钮，则再次点击，取消拷贝
                if (map.keySet().contains(String.valueOf(position))) {
                    tag.img_remote_chose.setVisibility(View.GONE);
                    map.remove(String.valueOf(position));
                } else {
                    tag.img_remote_chose.setVisibility(View.VISIBLE);
                    map.put(String.valueOf(position), mRoomButtonInfo.get(position));
                }
            }
        });

    }

    private class RemoteCopyAdapter extends BaseAdapter {
        View view;
        Holder holder;

        @Override
        public int getCount() {
            return mRoomButtonInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mRoomButtonInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row and `Holder` are made only when there is no view to recycle; otherwise the
            // holder stored in the recycled view's tag is reused.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.room_device_choose_item, null);
                holder = new Holder();
                holder.text = (TextView) view.findViewById(R.id.devName);
                holder.btnImg = (RoundImageView) view.findViewById(R.id.icon);
                holder.img_remote_chose = (ImageView) view.findViewById(R.id.img_remote_chose);
                holder.linear = view.findViewById(R.id.linear);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }
            RoomButtonInfo info = mRoomButtonInfo.get(position);
            holder.text.setText(info.getRoomButtonName());
            byte subtype = info.mRoomButtonSubtype;
            RoomButtonTypeDefine type = info.getRoomButtonType();
            File imgPath = null;
            String path = null;
            // A custom picture is used only if its file exists; otherwise a built-in icon is
            // chosen from the type and subtype.
            if (info.getRoomButtonHasCustomPicture()) {
                path = info.getRoomButtonPicturePath();
                imgPath = new File(path);
            }
            int icon = 0;
            // Rows are recycled, so the previous bitmap and background are cleared before a new image is chosen.
            holder.btnImg.setImageBitmap(null);
            holder.btnImg.setBackgroundResource(0);
            if (imgPath != null && imgPath.exists()) {
                // The file is decoded at full size with default options.
                Bitmap bitmap = BitmapFactory.decodeFile(path, null);
                holder.btnImg.setImageBitmap(bitmap);
            } else {

                switch (type) {
                    case KEY:
                        icon = R.drawable.room_icon_key;
                        break;
                    case DOORLOCK:
                        icon = R.drawable.security_icon_lock_big;
                        break;
                    case STATIC_RC:
                        icon = R.drawable.air_cleaner_remote;
                        break;
                    case FEEDBACK_SWITCH:
                        if (subtype == 1) {
                            icon = R.drawable.fb1_a_button_on;
                        } else if (subtype == 2) {
                            icon = R.drawable.fb1_ab_button_all_on;
                        } else if (subtype == 3) {
                            icon = R.drawable.fb1_abc_abc_on;
                        } else if (subtype == 4) {
                            icon = R.drawable.io_1234;
                        }
                        break;
                    default:
                        // The byte subtype is used directly as an index into `RcSubtype.values()`,
                        // so it must be a valid ordinal of that enum.
                        switch (RcSubtype.values()[subtype]) {
                            case RC_SUBTYPE_TV:
                            case RC_SUBTYPE_TV_CODE:
                                icon = R.drawable.room_icon_televition;
                                break;
                            case RC_SUBTYPE_STB:
                            case RC_SUBTYPE_STB_CODE:
                                icon = R.drawable.room_icon_stb;
                                break;
                            case RC_SUBTYPE_IPTV:
                            case RC_SUBTYPE_IPTV_CODE:
                                icon = R.drawable.room_icon_ip_televition;
                                break;
                            case RC_SUBTYPE_DVD:
                            case RC_SUBTYPE_DVD_CODE:
                                icon = R.drawable.room_icon_loudspeaker;
                                break;
                            case RC_SUBTYPE_FAN:
                            case RC_SUBTYPE_FAN_CODE:
                                icon = R.drawable.room_icon_fan;
                                break;
                            case RC_SUBTYPE_AIR:
                            case RC_SUBTYPE_AIR_CODE:
                                icon = R.drawable.room_icon_aircontioning;
                                break;
                            case RC_SUBTYPE_CURTAIN:
                                icon = R.drawable.room_icon_curtain;
                                break;
                            case BINTENG_CURTAIN:
                                icon = R.drawable.binteng_chuanglian;
                                break;
                            case BINTENG_SOCKET:
                                icon = R.drawable.binteng_chazuo;
                                break;
                            case BINTENG_WINDOWS:
                                icon = R.drawable.binteng_kaichuangji;
                                break;
                            case BINTENG_GATE:
                                icon = R.drawable.binteng_diandongmen;
                                break;
                            case BINTENG_LOCK:
                                icon = R.drawable.binteng_ddiansuomen;
                                break;
                            case BINTENG_LIGHT:
                                icon = R.drawable.binteng_dengguang;
                                break;
                            default:
                                // Any subtype not listed above gets the self-defined icon.
                                icon = R.drawable.room_icon_selfdefine;
                                break;
                        }
                        break;
                }
                // `icon` stays 0 for a feedback switch whose subtype is not 1 to 4, and 0 clears
                // the background.
                holder.btnImg.setBackgroundResource(icon);
            }

            // The divider is made visible again first, because a recycled row may have been the
            // last row before.
            holder.linear.setVisibility(View.VISIBLE);
            // 如果是最后一个，隐藏分割白线
            if (position == mRoomButtonInfo.size() - 1) {
                // `INVISIBLE` hides the divider under the last row but keeps its space.
                holder.linear.setVisibility(View.INVISIBLE);
            }
            // 如果已经包含此Key，则显示已选中
            if (map.keySet().contains(String.valueOf(position))) {
                holder.img_remote_chose.setVisibility(View.VISIBLE);
            } else {
                holder.img_remote_chose.setVisibility(View.GONE);
            }

            return view;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Highlights the chosen gallery item, then loads that room's buttons and its selection
        // map.
        adapter.setSelectItem(position);
        RoomInfo info = mRoomsInfo.get(position);
        loadRoomButton(info.getRoomId(), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Caches a row's child views in its tag, so they are found once per inflated row.
     */
    class Holder {
        public TextView text;
        public RoundImageView btnImg;
        public ImageView img_remote_chose;
        public View linear;
    }

}
