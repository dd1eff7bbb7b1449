/*
 * Shows the brands of one remote category from the IR library database as a list sorted by pinyin
 * initial. A letter sidebar jumps to sections, and a search box refilters the list on each
 * keystroke. The host calls loadData after the view exists; it fills SourceDateList, sorts it and
 * creates the adapter that the sidebar, search and click handlers all read. A tap on a brand
 * either saves a room code button at once and closes the activity (type 3) or moves the shared
 * pager on and hands the brand to testCodeFragment. The top bar's right button instead adds an
 * unlearned custom remote button to the current room and closes the activity.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibBrandData;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.sortlist.CharacterParser;
import com.sylarex.thinkernewview.sortlist.ClearEditText;
import com.sylarex.thinkernewview.sortlist.PinyinComparator;
import com.sylarex.thinkernewview.sortlist.SideBar;
import com.sylarex.thinkernewview.sortlist.SortAdapter;
import com.sylarex.thinkernewview.sortlist.SortModel;
import com.sylarex.thinkernewview.util.FormatsTableData;
import com.sylarex.thinkernewview.util.ModelTableData;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.gl.LanguageType;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//品牌库界面
public class SortListViewFrg extends Fragment {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;// 搜索框
    private CharacterParser characterParser;
    /**
     * Full brand list for the current type, built and sorted by loadData; filterData draws its
     * matches from it and returns it as is when the search text is empty.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator; // pinying 比较器
    private List<IRLibBrandData> brands;
    private IRLibDBManager manager;
    private View view;
    /**
     * Category passed to loadData. Besides choosing the query, it decides in the click handler
     * whether a tap saves a button directly (3) or goes on to code testing.
     */
    private int REMOTE_TYPE = 0;
    private ViewBar topbar;

    /**
     * Set only by the one-argument constructor. The non-type-3 click path calls chooseType on it,
     * so instances that reach that path need this constructor.
     */
    private TestCodeFragment testCodeFragment;

    public SortListViewFrg() {
    }

    public SortListViewFrg(TestCodeFragment fragment) {
        testCodeFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_brand, null);
        this.view = view;
        // Created before initViews so that loadData and the click handler, which both query it,
        // find it ready.
        manager = new IRLibDBManager(getActivity());
        initViews();

        GlobalVariable.PAGER = 0;
        // The root must be focusable in touch mode to receive key events, otherwise the shared key
        // listener set below would not fire.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        view.setOnKeyListener(GlobalVariable.backlistener);

        return view;
    }

    private void initViews() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);

        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SortModel model = (SortModel) adapter.getItem(position);
                if (REMOTE_TYPE == 3) {
                    // The brand's model list is comma separated and only its first entry is used,
                    // e.g. "A1,B2" looks up "A1". The format id found for it then picks the format
                    // string and crv3 passed to the new room button.
                    String[] modelList = model.getModeList().split(",");
                    ModelTableData modelTableData = manager.getFormatId(modelList[0], 7);
                    int formatId = modelTableData.m_format_id;
                    FormatsTableData codeTableData = manager.getFormatString(formatId, 7);

                    RoomButtonUtils.addRoomCodeButton(getActivity(), 3, model.getName(), codeTableData.format_string, codeTableData.crv3, modelTableData);
                    Activity activity = getActivity();
                    // Result code 1 tells the calling activity a button was added before this one
                    // closes.
                    activity.setResult(1);
                    activity.finish();
                } else {
                    // For other types the shared pager is moved to page 5 and GlobalVariable.PAGER
                    // is set to 4 before the chosen brand and type go to the code test screen.
                    GlobalVariable.mRemoteViewPager.setCurrentItem(5);
                    GlobalVariable.PAGER = 4;
                    testCodeFragment.chooseType(REMOTE_TYPE, model);
                }
            }
        });

        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every text change, including deletions back to empty, which
                // restores the full list.
                filterData(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        topbar = view.findViewById(R.id.brand_topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {

            @Override
            public void leftClick() {
                // Back goes to page 1 of the shared pager rather than popping this fragment.
                GlobalVariable.mRemoteViewPager.setCurrentItem(1);
            }
        });

        topbar.setRightClick(new ViewBar.RightListener() {

            @Override
            public void rightClick() {
                addStudyRemote();
            }
        });
    }

    /**
     * 为ListView填充数据
     *
     * @param brands
     */
    private List<SortModel> filledData(List<IRLibBrandData> brands) {
        // Builds one SortModel per brand in input order; sorting is left to the callers.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < brands.size(); i++) {
            SortModel sortModel = new SortModel();
            String brandName = brands.get(i).brandName;
            String brandEName = brands.get(i).brandEName;
            String modeList = brands.get(i).modeList;

            // Chinese UI languages show the Chinese brand name, all others the English one.
            if (GlobalVariable.languageType == LanguageType.SIMPLIFIED_CHINESE
                    || GlobalVariable.languageType == LanguageType.TRADITIONAL_CHINESE) {
                sortModel.setName(brandName);
            } else {
                sortModel.setName(brandEName);
            }
            sortModel.setModeList(modeList);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(brandName);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // A row matches when its shown name contains the text or the pinyin of that name starts
        // with it. Both checks are case sensitive, so "ge" matches a pinyin beginning "ge" but not
        // "Ge".
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            // The empty case reuses SourceDateList itself, so the sort below reorders the source
            // list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                Log.e("SortListViewFrg", " Selling:" + characterParser.getSelling(name));
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                        filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        if (filterDateList != null && adapter != null) {
            Collections.sort(filterDateList, pinyinComparator);
            adapter.updateListView(filterDateList);
        }
    }

    /**
     * Types 0, 1, 2 and 3 query brand groups 1, 2, 3 and 7; any other value leaves brands as it
     * was from an earlier call. Each call rebuilds the list and replaces the adapter, so sidebar
     * jumps and clicks use the new data. sortListView must already exist, so this can run only
     * after onCreateView.
     */
    public void loadData(int type) {
        REMOTE_TYPE = type;
        switch (type) {
            case 0:
                brands = manager.getAllBrand(1);
                break;
            case 1:
                brands = manager.getAllBrand(2);
                break;
            case 2:
                brands = manager.getAllBrand(3);
                break;
            case 3:
                brands = manager.getAllBrand(7);
                break;

            default:
                break;
        }

        Log.e("SortListViewFrg", " size:" + brands.size());
        SourceDateList = filledData(brands);
        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds a custom remote button for the category in GlobalVariable.remoteType to the current
     * room, then closes the activity with result 1.
     */
    private void addStudyRemote() {

        byte remoteIndex = 0;
        int type = 3;
        // Air conditioner and IPTV use type 1, TV and set-top box use type 3. An unknown category
        // keeps subtype index 0 and type 3.
        switch (GlobalVariable.remoteType) {
            case 0:
                remoteIndex = (byte) RcSubtype.RC_SUBTYPE_AIR.ordinal();
                type = 1;
                break;
            case 1:
                remoteIndex = (byte) RcSubtype.RC_SUBTYPE_TV.ordinal();
                type = 3;
                break;
            case 2:
                remoteIndex = (byte) RcSubtype.RC_SUBTYPE_STB.ordinal();
                type = 3;
                break;
            case 3:
                remoteIndex = (byte) RcSubtype.RC_SUBTYPE_IPTV.ordinal();
                type = 1;
                break;
            default:
                break;
        }
        // 添加按键到房间
        boolean hasStudy = false;
        String keyVal = "";
        RcCodeInfo rcCodeInfo = new RcCodeInfo("null", 0, 0, "null");
        // Reloads the room's buttons first so the new order follows the latest stored button.
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(
                GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        // The new button goes after the last one in the list: a last order of 4 gives 5, and an
        // empty room gives 0. The cast keeps only the low eight bits, so 127 + 1 becomes -128.
        byte order = (byte) ((GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) ? GlobalVariable.mCurrentRoomInfo.roomButtonInfoList
                .get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1)
                .getRoomButtonOrder() + 1 : 0);

        // Saved with hasStudy false, an empty key value, 16 zero bytes, the 38 carrier and a code
        // info of the literal text "null" and zeros, under the name from mRemoteNameArray for this
        // category.
        RoomButtonInfo buttonInfo = new RoomButtonInfo(0, order,
                RoomButtonTypeDefine.CUSTOM_RC,
                remoteIndex, GlobalVariable.mRemoteNameArray[GlobalVariable.remoteType], false,
                keyVal, false, (byte) 0, (byte) 0,
                new byte[16], (byte) type, RcIrCarrier.CARRIER_38, hasStudy, rcCodeInfo);
        GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), buttonInfo);

        Activity activity = getActivity();
        activity.setResult(1);
        activity.finish();
    }
}
