/*
 * Holds app-wide state and constants as public static fields that any class can read or write, so
 * a value one screen assigns is what the next screen reads. The fields cover handles into the
 * com.gl library, the current host, room and device selections, login, dialog and camera flags,
 * screen sizes, scene data holders and lists of devices. Nothing here synchronizes access or
 * resets values, so they keep whatever was last assigned for as long as the class stays loaded.
 * The only behaviour is backlistener, which steps the remote-control pager back through PAGER on
 * each Back press. The rest are integer codes grouped by use, and equal values recur across
 * groups.
 */
package com.sylarex.thinkernewview.data;

import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.sylarex.thinkernewview.Activity.DownLoadFailedDialogAty;
import com.sylarex.thinkernewview.Activity.DownLoadOkDialogAty;
import com.sylarex.thinkernewview.Activity.MakeSuerFlagDialogAty;
import com.sylarex.thinkernewview.Activity.NotOkDialogAty;
import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomViewPager;
import com.sylarex.thinkernewview.custom.ViewCommonViewPager;
import com.sylarex.thinkernewview.socket.SmartService;
import com.sylarex.thinkernewview.util.LruCacheUtils;
import com.sylarex.thinkernewview.util.RCTemplate;
import com.gl.CompanyType;
import com.gl.DebugDevInfo;
import com.gl.DevInfo;
import com.gl.GlDebugHandle;
import com.gl.GlDeviceHandle;
import com.gl.GlLinkageSimpleInfo;
import com.gl.GlLocationHandle;
import com.gl.GlMacroAckState;
import com.gl.GlMacroHandle;
import com.gl.GlMacroInfo;
import com.gl.GlNewLinkageInfo;
import com.gl.GlPlugHandle;
import com.gl.GlRoomsHandle;
import com.gl.GlSecurityDevInfo;
import com.gl.GlSecurityHandle;
import com.gl.GlSingleHandle;
import com.gl.GlSlaveHandle;
import com.gl.GlThinkerHandle;
import com.gl.GlUserHandle;
import com.gl.LocalLinkAlarmDevInfo;
import com.gl.OpenDevInfo;
import com.gl.RcKeyInfo;
import com.gl.RoomInfo;
import com.gl.SwitchDoubleCtrlInfo;
import com.gl.ThinkerAirCodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has no instance members; every field is static and belongs to the loaded class, not to an
 * object, so there is a single copy of each.
 */
public class GlobalVariable {
    /**
     * Handle and model references such as this one start as null and stay null until some other
     * class assigns them, so reading one first gives null.
     */
    public static GlThinkerHandle mThinkerHandle;
    public static MainActivity context;

    public static SharedPreferences settings;
    public static boolean isNormalStart = false;
    public static OpenDevInfo mOpenDevInfo;
    /**
     * Null until assigned; unlike the lists further down it is not created here.
     */
    public static Map<String, Long> timeMap;
    public static DevInfo mDeviceHost;
    //记录当前删除的任务id
    public static int deleteId;
    public static GlRoomsHandle mRoomsHandle;
    public static GlUserHandle mUserHandle;
    public static GlDeviceHandle mDeviceHandle;
    public static GlSingleHandle mSingleHandle;
    public static GlMacroHandle mMacroHandle;
    public static DevInfo mCurrentHost;
    public static GlNewLinkageInfo glNewLinkageInfo;
    public static ArrayList<DevInfo> deviceSylarexFragmentDevInfos;
    public static DevInfo currentSceneHost;
    public static ViewCommonViewPager guideViewPager;
    public static List<RoomInfo> mRoomInfoList;
    public static DevInfo mSceneHost;
    public static LocalLinkAlarmDevInfo localLinkAlarmDevInfo;
    public static String[] mRemoteNameArray;
    public static CustomViewPager mRoomCustomViewPager;
    public static ViewCommonViewPager mRemoteViewPager;
    public static ArrayList<String> phoneList;//手机匹配List
    /**
     * These three are boxed Boolean, not boolean; they start as false so unboxing works, but
     * assigning null to one would make an unboxing read throw NullPointerException.
     */
    public static Boolean logInFlag = false;//是否登陆标记
    public static Boolean isLogin = false;//判断是否登录
    public static Boolean isFirstLogin = false;//判断是否登陆标记
    public static GlSecurityDevInfo glSecurityDevInfo;//安保
    public static List<SecurityAlarmInfo> alarmInfos;
    public static DevInfo timeZoneSetHost;// 设置城市所需主机
    public static GlSlaveHandle mSlaveHandle;//Slave Handle
    public static GlSecurityHandle mSecurityHandle;
    public static String socketConfigIp;//wifi插座局域网IP
    public static GlDebugHandle mDebugHandle;
    public static ArrayList<DevInfo> debugHostLists;
    public static CompanyType companyType;
    /**
     * Created when the class initializes, so these holders are non-null from the start unless a
     * caller replaces them.
     */
    public static GLRoomInfo mCurrentRoomInfo = new GLRoomInfo();
    public static GlLocationHandle mLocationHandle;
    public static SecurityData mSecurityData = new SecurityData();
    public static GLDeviceData mDeviceData = new GLDeviceData();
    public static GLUserData mUserData = new GLUserData();
    public static Map<String, String> authFuns;//权限映射
    /**
     * Defaults to ENGLISH until another value is assigned.
     */
    public static com.gl.LanguageType languageType = com.gl.LanguageType.ENGLISH;
    public static MacroCallBack mMacroCallBack = new MacroCallBack();
    public static GlPlugHandle mPlugHandle;


    /**
     * Two separate SceneData objects, so filling the one-key scene data does not touch the timed
     * scene data.
     */
    public static SceneData mCurrentExecuteData = new SceneData();//执行一键场景所需
    public static SceneData ItemExecuteData = new SceneData();// 执行定时场景所需
    public static LinkSceneData mLinkSceneData = new LinkSceneData();
    public static PlugCtrResponseData mPlugCtrResponsedata = new PlugCtrResponseData();
    public static GlMacroInfo glmacroInfo;
    public static GlLinkageSimpleInfo glLinkageSimpleInfo;
    // 登录模块参数
    public static SmartService mSmartService;
    /**
     * Ports are stored as signed short, range -32768 to 32767; port 50000 is held as -15536, and
     * (port & 0xFFFF) turns it back into 50000.
     */
    public static short serverPort;
    public static short localPort;
    public static int sceneRefreshType;
    public static int mCurrentPosition;// 外网设置当前页: 0 静态, 1 动态, 2 无线
    public static GlMacroAckState ackState;
    public static ExecuteItem actionInfo;

    public static DeviceData deviceData = new DeviceData();


    public static long startTime;// 启动页启动时间
    public static long onPauseTime;// 软件进入后台时间
    /**
     * These lists are created at class initialization, so callers can add to them without a null
     * check; they start empty.
     */
    public static ArrayList<DebugDevInfo> remoteConnectDevs = new ArrayList<DebugDevInfo>();
    public static ArrayList<DebugDevInfo> keepAliveDevs = new ArrayList<DebugDevInfo>();
    public static SwitchDoubleCtrlInfo editCtrlInfo;// 转发控制编辑之后的插座控制信息
    public static ArrayList<OpenDevInfo> glOpenDevList = new ArrayList<OpenDevInfo>();
    /**
     * A byte holds -128 to 127; values above 127 written through a cast wrap to negative.
     */
    public static byte matchHostId;
    public static ArrayList<ThinkerAirCodeInfo> airCodeInfos = new ArrayList<ThinkerAirCodeInfo>();// 温湿度主机匹配遥控
    public static ArrayList<LocalLinkAlarmDevInfo> localLinkAlarmDevInfos = new ArrayList<LocalLinkAlarmDevInfo>();
    public static ArrayList<LocalLinkAlarmDevInfo> baseList = new ArrayList<LocalLinkAlarmDevInfo>();
    public static int selectedDevIndex;
    public static ArrayList<SwitchDoubleCtrlInfo> doubleCtrlInfos = new ArrayList<SwitchDoubleCtrlInfo>();
    public static Boolean CLICK_SCENE_BOOL_Flag = false;//一键改变prefernce调用的标志
    public static Boolean TIMING_SCENE_FLAG = false;//定时改变prefernce调用的标志
    public static Boolean LINK_SCENE_FLAG = false;//联动改变prefernce调用的标志
    /**
     * Unlike the constants below these two are not final, so any code can change their values at
     * run time.
     */
    public static int SECURITY_TYPE_3THPARTY = 1;
    public static int SECURITY_TYPE_SYLAREX = 2;
    /**
     * final fixes only the reference; the DeviceCameraData object's own fields can still change.
     */
    public static final DeviceCameraData mDeviceCameraData = new DeviceCameraData();

    public static DevInfo TemAndHumJudgeHost;
    public static long accreditDoorLockTime;
    public static long accreditTime;
    public static boolean isAddOne;
    public static int SceneFlg;
    public static RCTemplate template;
    /**
     * Zero or null until assigned; a size computed from them before that comes out as 0.
     */
    public static DisplayMetrics METRICS;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;


    /**
     * Target page for backlistener; it starts at 0 and backlistener updates it after each Back
     * press.
     */
    public static int PAGER = 0;
    // 返回键时切回遥控页面
    public static View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Checking the action first means the matching ACTION_UP of Back is not consumed and
            // returns false.
            if (event
                    .getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The page shown is the PAGER value from before this press; PAGER is only
                    // moved afterwards, ready for the next press.
                    mRemoteViewPager.setCurrentItem(PAGER);
                    // The check for 1 runs before the check for 4, so a press with PAGER 4 sets it
                    // to 1 but not on to 0. Trace from 4: first press shows page 4 and sets PAGER
                    // to 1, second shows page 1 and sets 0, third shows page 0 and PAGER stays 0.
                    if (PAGER == 1) {
                        PAGER = 0;
                    }
                    // Values other than 1 and 4 are left unchanged, so with PAGER 2 every press
                    // shows page 2 again.
                    if (PAGER == 4) {
                        PAGER = 1;
                    }
                    // Returning true consumes the Back press, so the default Back handling does
                    // not run.
                    return true;
                }
            }
            // Any other key or action returns false, so normal handling continues.
            return false;
        }
    };

    /**
     * These request codes share values with other constants: NO_ACTION and ACTION_FILE_PICKER are
     * both 100, ACTION_EDIT_REQ and FB1_LIST_ATY_REQ are both 102, SEARCH_HOST and
     * PM25_DEVICE_CHOOSE_REQ are both 103, and OPEN_MORE_LOGIN equals FRG_EQUIPMENT_ADD_RUQ at 20.
     * A code alone cannot tell those pairs apart.
     */
    public static final int BIND_USER_REQ = 90;
    public static final int GLOBAL_SCENE_REQ = 89;
    public static final int REMOTE_CONTROL_CHOOSE_REQ = 88;// 遥控器匹配选择宿主机
    public static final int CHOOSE_FB1_EXECUTE_REQ = 87;// 选择FB1按键执行动作界面
    public static final int DEFAULT_PHOTO_REQ = 85;
    public static final int HOSTTIME = 84;
    public static final int HUMITURE_CALIBRATION_REQ = 83;
    public static final int SYLAREX_ITEM_REQ = 82;
    public static final int CHOOSE_SLAVE_REQ = 81;
    public static final int SETFB1_REQ = 80;
    public static final int CHOOSE_SETMACROKEY_CHOOSE_FB1 = 79;
    public static final int CHOOSE_SETMACROKEY_REQ = 78;
    public static final int GEEK_LINK_DEV_FRG = 76;
    public static final int CLICK_OR_GLOBAL_SCENE_REQ = 74;
    public static final int COMMON_CHOOSE_SIGNAL_ACTION_REQ = 68;
    public static final int CHOOSE_HOST_REQ = 66;
    public static final int SYLAREX_SOUND_ALARM_REQ = 98;
    public static final int Third_SOUND_ALARM_REQ = 99;
    public static final int CHOOSE_DOOR_BELL_REQ = 101;
    public static final int NO_ACTION = 100;
    public static final int OPEN_MORE_LOGIN = 20;
    public static final int UNBING_OK = 30;
    /* 智能家居设置请求集合*/
    public static final int STATE_NOTHING = 1;
    /**
     * The three scene kinds use the values 0, 1 and 2, declared out of order.
     */
    public static final int TimingSceneFlag = 1;
    public static final int SmartSceneFlag = 2;
    public static final int ClickSceneFlag = 0;
    public static final int SOUND_ALARM_FRG_REQ = 94;
    public static final int MORE_FRAGMENT_REQ = 91;
    public static final int CONTROL_DEVICE_CHOOSE_REQ = 92;
    public static final int STUDY_FRAGMENT_RCFRAGMENT = 1;
    public static final int STUDY_FRAGMENT_REMOTECONTROL = 2;
    public static final int TIMING_SETTING_REQ = 52;
    public static final int CLICK_SCENE_FRG_REQ = 50;
    /**
     * The REMOTE_TYPE values form one numbering: 0 air conditioning, 1 TV, 2 set-top box, 3 IPTV,
     * 4 windows, 5 fan, 6 loudspeaker, 7 self-defined, 8 air cleaner, continued from 9 to 14
     * further down.
     */
    public static final int REMOTE_TYPE_IPTV = 3;
    public static final int SCENE_EDIT_ACTION_REQ = 75;
    public static final int LINK_SCENE_CONDITION_REQ = 55;
    public static final int SMART_SCENE_FRG_REQ = 53;
    public static final int SYLAREX_DEV_FRG_REQ = 56;
    public static final int SCENE_CONDITION_DEV_REQ = 54;
    public static final int ADD_WIFISOCKET_REQ = 64;
    public static final int LINK_SCENE_FRG_REQ = 72;
    public static final int REMOTE_TYPE_TV = 1;
    public static final int COMMON_SCENE_CHOOSE_ROOM_REQ = 51;
    public static final int LINK_CHOOSE_ROOM_REQ = 69;
    public static final int THIR_DEV_CHOOSE_REQ = 71;
    public static final int LINK_CONDITION_DEV_REQ = 70;
    public static final int GAIN_ENV_DEVICE_CHOOSE_REQ = 93;
    public static final int TIMING_SETTING_ITEM_REQ = 8;
    public static final int REMOTE_TYPE_STB = 2;
    public static final int DEVICE_SYLAREX_FRG_REQ = 49;
    public static final int ROOM_ADD_REQ = 86;
    public static final int REMOTE_TYPE_ARICONTIONING = 0;
    public static final int REMOTE_TYPE_FAN = 5;
    public static final int REMOTE_TYPE_WINDOWS = 4;
    public static final int REMOTE_TYPE_LOUDSPEAKER = 6;
    public static final int REMOTE_TYPE_SELFDEFIN = 7;
    public static final int REMOTE_TYPE_AIR_CLEANER = 8;
    public static final int ROOM_MANAGER_REQ = 95;
    public static final int ROOM_MANAGER_RESULT = 9;
    public static final int LINK_CONDDITION_CHOOSE_MORE_REQ = 73;
    public static final int LINK_CONDDITION_CHOOSE_MORE_PART = 106;
    public static final int TIMINGSCENE_REQ = 97;
    public static final int ACTION_FILE_PICKER = 100;
    public static final int SEARCH_HOST = 103;

    /**
     * Guide page indexes 0 to 8 in order, with FRG_EQUIPMENT_ADD_RUQ set apart at 20.
     */
    public static final int FRG_SEARCH_CONFIGNEW = 0;
    public static final int FRG_POWER_GUIDE = 1;
    public static final int FRG_WIRED_WIRELESS = 2;
    public static final int FRG_WIRED_GUIDE = 3;
    public static final int FRG_WIRED_VIEW = 4;
    public static final int FRG_WIRELESS = 5;
    public static final int FRG_WIRELESS_AIRKISS = 6;
    public static final int FRG_CONFIGURE_AGAIN = 7;
    public static final int FRG_CONFIGURE_BOXANDSOCKET = 8;
    public static final int FRG_EQUIPMENT_ADD_RUQ = 20;

    /**
     * Room page indexes run without gaps from 0 to 13.
     */
    public static final int ROOM_DEVICE_CHOOSE_FRG = 0;
    public static final int ROOM_REMOTE_CHOOSE_FRG = 1;
    public static final int ROOM_ADD_FB1_FRG = 2;
    public static final int ROOM_ADD_WIFISCOKET_FRG = 3;
    public static final int ROOM_SORTLISTVIEW_FRG = 4;
    public static final int ROOM_TESTCODE_FRG = 5;
    public static final int ROOM_ADD_LOCK_FRG = 6;
    public static final int ROOM_COPY_RMOTE_BTN = 7;
    public static final int ROOM_INTELLIGENT_MATCH = 8;
    public static final int ROOM_INTELLIGENT_MATCH_RESULT = 9;
    public static final int ROOM_SCENE_RMOTE_BTN = 10;
    public static final int ROOM_CURTAIN_RMOTE_BTN = 11;
    public static final int ROOM_AC_PANNEL_BTN = 12;
    public static final int ROOM_MEDIA_PC_BTN = 13;


    public static final int ADD_CUSTOME_REMOTE_RESULTCODE = 1;
    public static final int COPY_CUSTOME_REMOTE_RESULTCODE = 10;
    /**
     * 当前IP地址
     */
    public static String IP;

    /**
     * 当前用户小区余额、道闸、监控网络是否OK
     */
    public static boolean MAKE_SURE_FLAG = true;
    public static boolean NET_NOT_OK = true;
    public static boolean DOWNLOAD_OK = true;
    public static boolean DOWNLOAD_FAILED = true;

    // 弹框活动互斥flag
    public static Boolean mDialogActivity = false;
    /**
     * Boxed Boolean like the flag above; it starts as false.
     */
    public static Boolean devErrorDialogShow = false;

    /**
     * Zero until assigned; these sizes are kept apart from SCREEN_WIDTH and SCREEN_HEIGHT.
     */
    public static int REALSCREEN_WIDTH;
    public static int REALSCREEN_HEIGHT;
    public static int STATUS_HEIGTH;

    public static int CURRENT_REMOTE_TYPE;
    //	上门服务
    public static MakeSuerFlagDialogAty mMakeSuerFlagDialogAty;
    // 网络断开监听
    public static NotOkDialogAty mNotOkDialogAty;
    // 配网开锁成功
    public static DownLoadOkDialogAty mDownLoadOkDialogAty;
    //配网开锁失败
    public static DownLoadFailedDialogAty mDownLoadFailedDialogAty;


    public static boolean isOpenLoginAty = false;
    // 当前是否在展示监控
    public static boolean isShowingCamera = false;
    // 在监控页面是否点击了停止
    public static boolean isStopShowingCamera = false;

    public static final int ADD_SECURITY_REQ = 57;
    public static final int COMMON_ADD_EXECUTE_REQ = 59;
    // 灌录动作返回码
    public static final int ACTION_EDIT_REQ = 102;
    //灌录动作选择
    public static final int ACTION_CHOOSE_KEY = 1;
    public static final int SCENE_CHOOSE_ROOM_RESULT = 4;
    // 场景添加执行
    public static final int SCENE_ADD_EXECUTE_RESULT = 3;
    // 场景联动结果
    public static final int SCENE_LINK_REQ = 65;
    // 场景添加房间对应名称位置
    public static int SceneAddRoomSelectIndex = 0;

    public static final int ADD_FB1_SCANF_REQ = 61;
    public static final int ADD_OTHER_DEV_REQ = 48;

    public static final int TIMING_SETTING_RESULT = 5;


    // 选择歌曲
    public static final int CHOOSE_SONG_REQ = 77;
    /**
     * IRLIB codes are 1, 2, 3 and 7, a different numbering from REMOTE_TYPE, where TV is 1 and
     * set-top box is 2 rather than 2 and 3.
     */
    public static final int IRLIB_AIR_CONDITION = 1;
    public static final int IRLIB_TV = 2;
    public static final int IRLIB_STB = 3;
    public static final int IRLIB_IPTV = 7;
    public static final int CHOOSE_LIB_RESULT = 16;
    public static final int CHOOSE_LIB_AIR_RESULT = 17;
    public static final int PUSH_HISTORY = 1;
    public static final int SYSTEM_HISTORY = 2;
    /**
     * Set-top-box key indexes: digits 1 to 9 map to 0 to 8 and digit 0 maps to 9, followed by
     * non-contiguous values for the other keys.
     */
    public static final int STB_1 = 0;
    public static final int STB_2 = 1;
    public static final int STB_3 = 2;
    public static final int STB_4 = 3;
    public static final int STB_5 = 4;
    public static final int STB_6 = 5;
    public static final int STB_7 = 6;
    public static final int STB_8 = 7;
    public static final int STB_9 = 8;
    public static final int STB_0 = 9;
    public static final int STB_CHPLUS = 13;
    public static final int STB_CHMINUS = 14;
    public static final int STB_SOUNDPLUS = 15;
    public static final int STB_SOUNDMINUS = 16;
    public static final int STB_UP = 17;
    public static final int STB_DOWN = 18;
    public static final int STB_LEFT = 19;
    public static final int STB_RIGHT = 20;
    public static final int STB_OK = 21;
    public static final int STB_EXIT = 22;
    public static final int STB_MENU = 23;
    public static final int STB_RETURN = 28;
    public static final int STB_SET = 45;
    public static final int STB_WAIT = 12;
    public static final int STB_MUTE = 33;
    public static final int STB_LOVE = 34;
    /**
     * TV key indexes: digits 1 to 9 map to 5 to 13 and digit 0 maps to 15. Values overlap the STB
     * table (TV_SOUNDPLUS and STB_MUTE are both 33), so an index only means something within its
     * own table.
     */
    public static final int TV_0 = 15;
    public static final int TV_1 = 5;
    public static final int TV_2 = 6;
    public static final int TV_3 = 7;
    public static final int TV_4 = 8;
    public static final int TV_5 = 9;
    public static final int TV_6 = 10;
    public static final int TV_7 = 11;
    public static final int TV_8 = 12;
    public static final int TV_9 = 13;
    public static final int TV_ZHISHI = 3;
    public static final int TV_POWER = 0;
    public static final int TV_SLEEP = 4;
    public static final int TV_PINGXIAN = 30;
    public static final int TV_AVTV = 31;
    public static final int TV_DONE = 32;
    public static final int TV_MENU = 29;
    public static final int TV_RIGHT = 28;
    public static final int TV_LEFT = 27;
    public static final int TV_DOWN = 26;
    public static final int TV_UP = 25;
    public static final int TV_SOUNDPLUS = 33;
    public static final int TV_SOUNDMINES = 34;
    public static final int TV_CHPLUS = 35;
    public static final int TV_CHMINUS = 36;
    public static final int TV_MUTE = 37;
    /**
     * IPTV key indexes run without gaps from 0 to 11.
     */
    public static final int IPTV_POWER = 0;
    public static final int IPTV_UP = 1;
    public static final int IPTV_DOWN = 2;
    public static final int IPTV_LEFT = 3;
    public static final int IPTV_RIGHT = 4;
    public static final int IPTV_OK = 5;
    public static final int IPTV_MUNE = 6;
    public static final int IPTV_HOME = 7;
    public static final int IPTV_BACK = 8;
    public static final int IPTV_VOLPLUSE = 9;
    public static final int IPTV_VOLMINUS = 10;
    public static final int IPTV_STEEING = 11;
    /**
     * Air-conditioner actions are bytes 0 to 5, typed byte rather than int.
     */
    public static final byte AIR_SWITCH = 0;
    public static final byte AIR_MODE = 1;
    public static final byte AIR_WIN_DIR = 2;
    public static final byte AIR_WIN_SPEED = 3;
    public static final byte AIR_TEMP_PLUS = 4;
    public static final byte AIR_TEMP_MINUS = 5;
    public static final int PTZ_SPEED = 8;
    /**
     * SET_TIMER is a byte while Edit_TIMER and Edit_CYC are int, so the three do not share one
     * type.
     */
    public static final byte SET_TIMER = 2;
    public static final int Edit_TIMER = 3;
    public static final int Edit_CYC = 4;
    public static final byte CARRIER_38 = 7;
    public static final int CURTAIN_CHOOSE_REQ = 105;
    public static final int CURTAIN_CHOOSE_AC_PANNEL = 107;
    public static final int CURTAIN_CHOOSE_DI_NENG_MEDIA_PC = 108;

    /**
     * Defaults to true.
     */
    public static boolean IS_RELEASE_DOOR_LOCK = true;

    public static int studyActivity;

    /* 自定义遥控类型 */
    public static ArrayList<RcKeyInfo> rckeyList = new ArrayList<>();


    public static final int REMOTE_TYPE_BINTENG_CURTAIN = 9;
    public static final int REMOTE_TYPE_BINTENG_SOCKET = 10;
    public static final int REMOTE_TYPE_BINTENG_CURTIAN_MOTOR = 11;
    public static final int REMOTE_TYPE_BINTENG_AUTO_DOOR = 12;
    public static final int REMOTE_TYPE_BINTENG_SMART_LOCK = 13;
    public static final int REMOTE_TYPE_BINTENG_LIGHT = 14;

    /**
     * Defaults to 0, the same value as REMOTE_TYPE_ARICONTIONING.
     */
    public static int remoteType = 0;
    public static final int RCTYPE_TYPE_CHOOSE_REQ = 96;
    public static final int COAGS_DEVICE_CHOOSE_REQ = 104;

    /**
     * Created empty at class initialization.
     */
    public static ArrayList<IntelligentMatchBeen> resultList = new ArrayList<>();
    public static int currenCameraPostion = 0;//当前摄像头的位置

    public static boolean sceneFlagChoose = false;//scene中执行点位所需
    public static boolean securityFlagChoose = false;//security中执行点位所需
    public static boolean deviceFlagChoose = false;//device中执行点位所需
    public static boolean roomFlagChoose = false;//room中执行点位所需
    /* 在主界面的标志位的flag*/
    public static boolean isMainActivityShow = false;
    public static boolean needTimeZoneSet = false;//主机设置时区后需要重新初始化
    public static boolean isFromAddPage = false;// 是否从添加smarthome设备跳过去登录帐号的
    /**
     * getInstance runs during class initialization. Reading a compile-time constant such as
     * BIND_USER_REQ does not start that initialization, but the first access to a non-constant
     * field such as this one does.
     */
    public static LruCacheUtils lruCacheUtils = LruCacheUtils.getInstance();
    /**
     * Its value, 201, is higher than every other request code in the class.
     */
    public static final int ON_ACTIVITY_FINISH = 201;
    public static final int FRAGMENT_REMOTE_CONTROL_CHOOSE_RESULT = 6;


    public static final int PM25_DEVICE_CHOOSE_REQ = 103;
    public static final int FB1_LIST_ATY_REQ = 102;


    public static boolean isZhiHuiLimit = false;// 定制客户判断使用
    public static boolean istest = false;

    /**
     * Holds 27 drawable ids: 20 one-key scene icons followed by 7 role icons, valid indexes 0 to
     * 26. Any index outside that range throws ArrayIndexOutOfBoundsException, and because the
     * array is not final, both the array and its elements can be replaced.
     */
    public static int[] clickIcons = new int[]{
            R.drawable.yijianchangjing_sleep_icon,
            R.drawable.yijianchangjing_game_icon,
            R.drawable.yijianchangjing_movies_icon,
            R.drawable.yijianchangjing_dinner_icon,
            R.drawable.yijianchangjing_reader_icon,
            R.drawable.yijianchangjing_worker_icon,
            R.drawable.yijianchangjing_meetting_icon,
            R.drawable.yijianchangjing_sport_icon,

            R.drawable.yijianchangjing_leavinghome_icon,
            R.drawable.yijianchangjing_backhome_icon,
            R.drawable.yijianchangjing_freshair_icon,
            R.drawable.yijianchangjing_curtain_icon,
            R.drawable.yijianchangjing_clean_icon,
            R.drawable.yijianchangjing_night_icon,
            R.drawable.yijianchangjing_warm_icon,
            R.drawable.yijianchangjing_daytime_icon,

            R.drawable.yijianchangjing_dry_icon,
            R.drawable.yijianchangjing_cold_icon,
            R.drawable.yijianchangjing_moisten_icon,
            R.drawable.yijianchangjing_besom_icon,

            R.drawable.role_icon_h_20,
            R.drawable.role_icon_h_21,
            R.drawable.role_icon_h_22,
            R.drawable.role_icon_h_23,
            R.drawable.role_icon_h_24,
            R.drawable.role_icon_h_25,
            R.drawable.role_icon_h_26,
    };
}
