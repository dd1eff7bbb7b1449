/*
 * Lets the user step through the candidate infrared models of one chosen brand, send test codes
 * for each through the current host, and save the chosen model as a room button. chooseType must
 * run after onCreateView, because it needs the inflated view and the database manager. It picks
 * the layout for the remote type, loads the first model's format data and wires every button. The
 * model and format records and the index field are shared state: the previous, next and test
 * handlers rewrite them, and the key handlers and the save handler read them. For air
 * conditioners, saving also makes sure the model's library database is present before the activity
 * finishes.
 */
package com.sylarex.thinkernewview.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinkernewview.Activity.RoomDeviceChooseAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.sortlist.SortModel;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.DownLoadAirCodeUtils;
import com.sylarex.thinkernewview.util.FormatsTableData;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.IRLibDBManager;
import com.sylarex.thinkernewview.util.IRLibRCDBManager;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.ModelTableData;
import com.sylarex.thinkernewview.util.OemUtils;
import com.sylarex.thinkernewview.util.RCTemplate;
import com.sylarex.thinkernewview.util.RoomButtonUtils;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.gl.RoomButtonTypeDefine;

import java.io.File;

public class TestCodeFragment extends Fragment {

    private View view;
    private RoomDeviceChooseAty context;
    private ProgressTool progressTool;
    private RelativeLayout rlDir;
    private ViewBar topbar;
    /**
     * Point at either the TV/set-top-box widgets or the air-conditioner widgets, as chosen in
     * chooseType; they stay null until that call.
     */
    LinearLayout layout = null;
    TextView tvTitle = null;
    TextView btnPre = null;
    TextView btnNext = null;
    /**
     * The remote type passed to chooseType. The save handler reads it to choose between
     * downloading a library and finishing.
     */
    int remoteType;
    /**
     * Zero-based position in the brand's model list. The previous and next handlers clamp it to
     * the range 0 to maxIndex.
     */
    public int index;
    public int maxIndex;
    /**
     * Library type derived from remoteType in chooseType. It is passed to every database lookup
     * and selects which key indexes the TV and set-top-box buttons use.
     */
    int irLibType;
    /**
     * Device id of the current host, cast to a byte, refreshed before each send.
     */
    private byte mID;
    SortModel sortModel;
    private String currentBrandName;
    /**
     * Start as empty objects so the save and key handlers have something to read before chooseType
     * loads real records.
     */
    private ModelTableData currentModelTableData = new ModelTableData();
    private FormatsTableData currentFormatsTableData = new FormatsTableData();
    private IRLibDBManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.test_code, null);
        // The root view must be focusable in touch mode to receive key events, so that the shared
        // back listener gets the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(GlobalVariable.backlistener);
        initView();
        // context is assigned after initView registers its listeners. This is fine because those
        // listeners read context only when clicked.
        context = (RoomDeviceChooseAty) getActivity();
        manager = new IRLibDBManager(context);
        return view;
    }

    /**
     * Configures the progress dialog used later by the download flow, and sets the top bar
     * actions. The widgets that depend on the remote type are wired in chooseType instead.
     */
    private void initView() {

        progressTool = new ProgressTool(getActivity());
        ProgressToolOption option = new ProgressToolOption();
        option.longTimeout = 1600;
        option.shortTimeout = 1000;
        option.waittingTimeout = 0;
        option.showImage = true;
        progressTool.setOption(option);

        topbar = (ViewBar) view.findViewById(R.id.topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Moves the shared pager to page 4 rather than popping this fragment.
                GlobalVariable.mRemoteViewPager.setCurrentItem(4);
            }
        });
        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // 将红外信息保存在房间按钮表中
                RoomButtonUtils.addRoomCodeButton(context, remoteType, currentBrandName,
                        currentFormatsTableData.format_string, currentFormatsTableData.crv3, currentModelTableData);
                // The result code is set before either finish path runs, so the calling activity
                // receives it whichever branch is taken.
                context.setResult(1);
                // 0: air conditioner
                if (remoteType == 0) {
                    // Air-conditioner codes need the per-model library database named by
                    // m_keyfile. TV and set-top-box saves skip the download.
                    downloadIRLib(currentModelTableData.m_keyfile);
                } else {
                    // OemUtils.needChannel decides whether the activity shows its inner-database
                    // tip or simply closes here.
                    if (OemUtils.needChannel()) {
                        context.showAdInnerDbTip();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Finishes at once only when the model's database file exists and already holds a "code"
     * table. Otherwise it starts a background download and shows a non-cancelable progress dialog,
     * and the callback reports the outcome. For example, fileId 12 resolves to the database name
     * ir_12.db.
     */
    private void downloadIRLib(final int fileId) {
        String dbFile = String.format("ir_%d.db", fileId);
        File irLibFile = getActivity().getDatabasePath(dbFile);
        if (irLibFile.exists()) {
            IRLibRCDBManager rcdbManager = new IRLibRCDBManager(getActivity(), dbFile);
            // A file can exist without its table, for example after an incomplete download, so the
            // presence of the table is checked as well.
            if (!rcdbManager.isTableExist("code")) {
                new DownLoadAirCodeUtils(getActivity(), new DownLoadAirCodeCallBack()).downAirCodeThread(fileId);
                progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);

            } else {
                getActivity().finish();
            }

        } else {
            new DownLoadAirCodeUtils(getActivity(), new DownLoadAirCodeCallBack()).downAirCodeThread(fileId);
            progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip),
                    false, false, null, null, true);
        }
    }

    /**
     * Download outcome handler. It passes a different boolean flag to showSuccess for failure and
     * for success, and does not finish the activity itself.
     */
    class DownLoadAirCodeCallBack implements DownLoadAirCodeUtils.OnDownLoadAirCodeCallBack {
        @Override
        public void onDownLoadFial() {
            progressTool.showSuccess((String) getText(R.string.text_down_irlib_fail), false);
        }

        @Override
        public void onDownLoadSuccess() {
            progressTool.showSuccess((String) getText(R.string.text_down_irlib_success), true);
        }

    }

    /**
     * Re-running this replaces every click listener, because setOnClickListener keeps only the
     * latest listener. Only types 0, 1 and 2 select a layout, title and buttons. The list is read
     * from the comma-separated model string, and a string made only of commas gives an empty
     * array, which leaves all buttons unwired.
     */
    public void chooseType(int type, final SortModel sortModel) {
        this.remoteType = type;
        this.sortModel = sortModel;
        // 根据不同类型确定界面显示
        LinearLayout layout_tv_stb = (LinearLayout) view.findViewById(R.id.layout_tv_stb);
        LinearLayout layout_ac = (LinearLayout) view.findViewById(R.id.layout_ac);
        TextView test_title = (TextView) view.findViewById(R.id.test_title);
        TextView title1 = (TextView) view.findViewById(R.id.test_title1);
        TextView btn_previous = (TextView) view.findViewById(R.id.btn_previous);
        TextView btn_previous1 = (TextView) view.findViewById(R.id.btn_previous1);
        TextView btn_next = (TextView) view.findViewById(R.id.btn_next);
        TextView btn_next1 = (TextView) view.findViewById(R.id.btn_next1);

        rlDir = (RelativeLayout) view.findViewById(R.id.rl_dir_text);
        final RelativeLayout btn_sw = (RelativeLayout) view.findViewById(R.id.btn_sw);
        final RelativeLayout btn_mute = (RelativeLayout) view.findViewById(R.id.btn_mute);
        final RelativeLayout btn_up = (RelativeLayout) view.findViewById(R.id.btn_up);
        RelativeLayout btn_down = (RelativeLayout) view.findViewById(R.id.btn_down);
        RelativeLayout btn_left = (RelativeLayout) view.findViewById(R.id.btn_left);
        RelativeLayout btn_right = (RelativeLayout) view.findViewById(R.id.btn_right);
        RelativeLayout btn_ok = (RelativeLayout) view.findViewById(R.id.btn_ok);
        RelativeLayout btn_avtv = (RelativeLayout) view.findViewById(R.id.btn_avtv);
        final LinearLayout button_test = (LinearLayout) view.findViewById(R.id.button_test);

        // Both layouts are hidden first, so only the one matching the type becomes visible.
        layout_tv_stb.setVisibility(View.GONE);
        layout_ac.setVisibility(View.GONE);

        // remote type 1: TV, 2: set-top box, 0: air conditioner
        // IR library type 2: TV, 3: set-top box, 1: air conditioner
        if (type == 1) {
            layout = layout_tv_stb;
            tvTitle = title1;
            btnPre = btn_previous1;
            btnNext = btn_next1;
            layout.setVisibility(View.VISIBLE);
            btn_avtv.setVisibility(View.VISIBLE);
            irLibType = 2;
        } else if (type == 2) {
            layout = layout_tv_stb;
            tvTitle = title1;
            btnPre = btn_previous1;
            btnNext = btn_next1;
            layout.setVisibility(View.VISIBLE);
            btn_avtv.setVisibility(View.GONE);
            irLibType = 3;
        } else if (type == 0) {
            layout = layout_ac;
            tvTitle = test_title;
            btnPre = btn_previous;
            btnNext = btn_next;
            layout.setVisibility(View.VISIBLE);
            irLibType = 1;
        }
        //现在选择的品牌名称
        currentBrandName = sortModel.getName();

        // Captured by the listeners below, so every later handler indexes this same array through
        // the shared index field. For example, "a,b,c" gives index 0 and maxIndex 2, and the title
        // reads the brand name followed by 1/3.
        final String[] modes = sortModel.getModeList().split(",");
        if (modes.length > 0) {
            index = 0;
            maxIndex = modes.length - 1;

            tvTitle.setText(currentBrandName
                    + String.format("%d/%d", index + 1, maxIndex + 1));
            String model = modes[index];
            // Two lookups resolve a model: the model name gives a model record with a format id,
            // and the format id gives the format record whose format_string is actually
            // transmitted.
            currentModelTableData = manager.getFormatId(model, irLibType);
            int formateId = currentModelTableData.m_format_id;

            currentFormatsTableData = manager.getFormatString(formateId,
                    irLibType);
            // model is reused to hold the format string, not the model name.
            model = currentFormatsTableData.format_string;
            // 显示当前型号与总型号
            tvTitle.setText(currentBrandName
                    + String.format("%d/%d", index + 1, maxIndex + 1));

            // Only air-conditioner models send a test code as soon as they are chosen. TV and
            // set-top-box models wait for a key press.
            if (irLibType == 1) {
                sendTestIrCode(model, (byte) 0);
            }

            if (irLibType == 3) {
                btn_avtv.setVisibility(View.GONE);
            }

            // Resends the code for the current index without moving it. It reloads both records
            // first, so the shared state matches the title.
            button_test.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String model = modes[index];
                    currentModelTableData = new ModelTableData();
                    currentModelTableData = manager.getFormatId(model, irLibType);
                    int formateId = currentModelTableData.m_format_id;

                    currentFormatsTableData = new FormatsTableData();
                    currentFormatsTableData = manager
                            .getFormatString(formateId, irLibType);
                    model = currentFormatsTableData.format_string;
                    // 显示当前型号与总型号
                    tvTitle.setText(currentBrandName
                            + String.format("%d/%d", index + 1, maxIndex + 1));
                    sendTestIrCode(model, (byte) 0);
                }
            });

            // Each key handler builds a template from the current records and asks for a real code
            // using a key index that depends on irLibType. Only library types 2 and 3 give a code.
            // For an air conditioner, keyCode stays null and nothing is sent.
            btn_avtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    // The AV/TV key resolves a code only for library type 2, the type whose layout
                    // shows this button.
                    if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 31, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }
                }
            });
            // The power key uses a different key index for set-top-box (12) and TV (0) libraries.
            // The same pattern repeats for the keys below.
            btn_sw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    Log.e("TestCodeFragmen", " irLibType:" + irLibType);
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 12, irLibType);
                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 0, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }
                }
            });
            btn_mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 33, irLibType);
                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 37, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }
                }
            });
            btn_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 17, irLibType);
                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 25, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }

                }
            });
            btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 18, irLibType);

                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 26, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }

                }
            });
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 19, irLibType);

                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 27, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }

                }
            });
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 20, irLibType);
                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 28, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }

                }
            });
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RCTemplate rcTemplate = new RCTemplate();
                    rcTemplate.model = currentFormatsTableData.format_string;
                    rcTemplate.rules = currentFormatsTableData.crv3;
                    rcTemplate.file = currentModelTableData.m_keyfile;
                    rcTemplate.squency = currentModelTableData.m_key_sequence;
                    byte[] keyCode = null;
                    if (irLibType == 3) {
                        keyCode = getIRLibRealCode(rcTemplate, 21, irLibType);
                    } else if (irLibType == 2) {
                        keyCode = getIRLibRealCode(rcTemplate, 32, irLibType);
                    }
                    if (keyCode != null) {
                        sendIRLibCode(keyCode, (short) 0, 0, RoomButtonTypeDefine.DB_CODE_RC);
                    }

                }
            });
            // Stays on the first model instead of wrapping around. It still reloads and resends,
            // so a tap at index 0 repeats the first model's test code.
            btnPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index > 0) {
                        index--;
                    }
                    String model = modes[index];
                    currentModelTableData = new ModelTableData();
                    currentModelTableData = manager.getFormatId(model, irLibType);
                    int formateId = currentModelTableData.m_format_id;

                    currentFormatsTableData = new FormatsTableData();
                    currentFormatsTableData = manager
                            .getFormatString(formateId, irLibType);
                    model = currentFormatsTableData.format_string;
                    // 显示当前型号与总型号
                    tvTitle.setText(currentBrandName
                            + String.format("%d/%d", index + 1, maxIndex + 1));
                    sendTestIrCode(model, (byte) 0);
                }
            });
            // Stays on the last model instead of wrapping around. At index equal to maxIndex a tap
            // resends the last model.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < maxIndex) {
                        index++;
                    }
                    String model = modes[index];
                    currentModelTableData = new ModelTableData();
                    currentModelTableData = manager.getFormatId(model, irLibType);
                    Log.e("TestCodeFragment", " fileId:" + currentModelTableData.m_keyfile);
                    int formateId = currentModelTableData.m_format_id;

                    currentFormatsTableData = new FormatsTableData();
                    currentFormatsTableData = manager
                            .getFormatString(formateId, irLibType);
                    model = currentFormatsTableData.format_string;
                    // 显示当前型号与总型号
                    tvTitle.setText(currentBrandName
                            + String.format("%d/%d", index + 1, maxIndex + 1));
                    sendTestIrCode(model, (byte) 0);

                }
            });
        }
    }

    /**
     * 获取P64格式红外库中按键信息的实际位置
     */
    public int getP64RealIndex(int index) {
        // Opens a new manager for each lookup rather than using the field. It returns the stored
        // position of a key in the P64-format library.
        IRLibDBManager manager = new IRLibDBManager(getActivity());
        return manager.getP64Index(index);
    }

    /**
     * 发送已编码的红外库按键命令
     */
    public void sendIRLibCode(byte[] cmd,
                              short freq, int outRfId, RoomButtonTypeDefine type) {
        // The room's RF device id wins whenever it is non-zero, and outRfId is only a fallback.
        // The cast to byte keeps the low eight bits, so an id of 300 becomes 44.
        byte[] codecData;
        //当存在当前房间射频设备时，则将RF_ID 赋值为当前房间射频设备的DEV_ID
        int rfDevId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId() != 0
                ? (int) GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId() : outRfId;
        // The encoding happens before the host check, so the encoded bytes are simply dropped when
        // no host exists.
        codecData = GLUtilsFunc.sendTestIrCode(cmd, (byte) rfDevId, type);
        if (GlobalVariable.mCurrentHost == null) {
            // 主机没有添加进来
            ToastUtils.show(getActivity(), R.string.text_no_find_host);
            return;
        }
        mID = (byte) GlobalVariable.mCurrentHost.getDevId();
        Log.e("TestCodeFragment", " codecData:" + codecData);
        // The frame goes to the current host through the shared handle. The command byte passed
        // here is the same one used by sendTestIrCode.
        GlobalVariable.mThinkerHandle.thinkerSendButtonCode(mID, codecData, (byte) 41);
    }

    /**
     * 发送测试红外命令
     */
    public void sendTestIrCode(String cmd, byte freq) {
        // freq is not used as a frequency. It is the fallback RF id used when the room has none,
        // and every call in this class passes 0. The transaction id is always 0 here.
        short tranID = 0;
        byte[] codecData;
        codecData = GLUtilsFunc.sendTestIrCode(
                cmd, tranID, GlobalVariable.mCurrentRoomInfo.roomInfo
                        .getRfDevId() != 0 ? GlobalVariable.mCurrentRoomInfo.roomInfo
                        .getRfDevId() : freq);
        // With no host, the user gets a toast and nothing is sent. mID keeps its earlier value.
        if (GlobalVariable.mCurrentHost == null) {
            // 主机没有添加进来
            ToastUtils.show(getActivity(), R.string.text_no_find_host);
            return;
        }
        mID = (byte) GlobalVariable.mCurrentHost.getDevId();

        GlobalVariable.mThinkerHandle.thinkerSendButtonCode(mID, codecData, (byte) 41);
    }

    /**
     * 获取P38格式红外库中按键信息的实际位置
     */
    public int getP38RealIndex(int index) {
        // Same pattern as getP64RealIndex, but for the P38-format layout used by TV libraries.
        IRLibDBManager manager = new IRLibDBManager(getActivity());
        return manager.getP38Index(index);
    }

    /**
     * Returns null unless type is 2 or 3 and the matching library file exists. For example,
     * template.file 7 with type 2 opens tv_007.db.
     */
    public byte[] getIRLibRealCode(RCTemplate template, int keyIndex, int type) {
        String pathName = "";
        byte[] cpd1 = null;
        if (type == 2) {
            pathName = "tv_" + String.format("%03d", template.file) + ".db";
        } else if (type == 3) {
            pathName = "stb_" + String.format("%03d", template.file) + ".db";
        }

        File file = getActivity().getDatabasePath(pathName);
        if (file.exists()) {
            IRLibRCDBManager rcdbManager = new IRLibRCDBManager(getActivity(), pathName);
            // The position from the P38 or P64 table is shifted down by one before lookup, so a
            // returned 5 reads key row 4.
            int index = 0;
            if (type == 2) {
                index = getP38RealIndex(keyIndex) - 1;
            } else if (type == 3) {
                index = getP64RealIndex(keyIndex) - 1;
            }
            String cmd = rcdbManager.getIRLibKeyCode(index);
            // The stored key code is converted into sendable bytes by combining it with the
            // template's format string and rules.
            cpd1 = LibRcCodeUtil.codeTranslate(template.model, cmd, template.rules);
        }
        return cpd1;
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
     * Swaps the direction-pad background image while one of the four arrow buttons is held, and
     * restores the centre image when the finger lifts. It uses rlDir, which chooseType assigns.
     */
    class TouchListener implements View.OnTouchListener {
        // 按下状态:R.drawable.tv_up_select
        // 按下状态:R.drawable.tv_down_select
        // 按下状态:R.drawable.tv_left_select
        // 按下状态:R.drawable.tv_right_select
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.btn_up:
                            rlDir.setBackgroundResource(R.drawable.tv_up_select);
                            break;
                        case R.id.btn_down:
                            rlDir.setBackgroundResource(R.drawable.tv_down_select);
                            break;
                        case R.id.btn_left:
                            rlDir.setBackgroundResource(R.drawable.tv_left_select);
                            break;
                        case R.id.btn_right:
                            rlDir.setBackgroundResource(R.drawable.tv_right_select);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Any release restores the centre image, whichever button was pressed.
                    rlDir.setBackgroundResource(R.drawable.ui_icon_tv_center_bg);
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's click listener still
            // fires and sends the key.
            return false;
        }

    }

}
