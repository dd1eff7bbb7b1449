/*
 * Shared constants and process-wide mutable state for the camera and remote-control screens:
 * Handler message codes, broadcast and reply codes, dialog and request ids, device command bytes,
 * carrier codes, view and remote types, and flags that screens set and read. Every field is
 * static, so every class in the process sees the same value. The mutable fields go back to their
 * initializers only when the process starts again. Numbers repeat across groups and sometimes
 * within one group, so a value has meaning only together with the group it is compared against.
 */
package com.sylarex.thinkernewview.camera;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class GlobalVars {

    /**
     * Handler message types
     */
    public final static int MESSAGE_STATE_CHANGE = 1;
    public final static int MESSAGE_READ = 2;
    public final static int MESSAGE_WRITE = 3;
    public final static int MESSAGE_DEVICE_NAME = 4;
    public final static int MESSAGE_TOAST = 5;
    public final static int MESSAGE_VERSION = 6;
    public final static int MESSAGE_CONNECT_TIMEOUT = 7;
    public final static int MESSAGE_DOUBLECLICK = 8;
    public final static int MESSAGE_CREATE_WAIT_DONE = 9;
    public final static int MESSAGE_EDIT_WAIT_DONE = 10;
    public final static int MESSAGE_SCREENSHOT_DONE = 11;
    public final static int MESSAGE_SHARE_FAIL = 12;
    public final static int MESSAGE_SHARE_SUCCESS = 13;
    public final static int MESSAGE_LOAD_DEFAULT = 14;
    public final static int MESSAGE_LOAD_DEFAULT_DONE = 15;
    public final static int MESSAGE_GET_INFO = 16;
    public final static int MESSAGE_UPDATE_DONE = 17;
    public final static int MESSAGE_CLICK_TOO_FAST = 18;
    public final static int MESSAGE_SLAVE_IS_DELETED = 19;

    /**
     * The MESSAGE_ codes run from 1 to 33 with no gaps or repeats, so a new code should take 34 to
     * keep each Handler what value unique.
     */
    public final static int MESSAGE_UPDATE_DB_DONE = 20;
    public final static int MESSAGE_RESTORE_FILE = 21;
    public final static int MESSAGE_JUST_FOR_TEST = 22;
    public final static int MESSAGE_RESTORE_DONE = 23;
    public final static int MESSAGE_CONTINUE_STUDY = 24;
    public final static int MESSAGE_END_STUDY = 25;
    public final static int MESSAGE_CANCLE_STUDYDIALOG = 26;
    public final static int MESSAGE_CREATE_DONE = 27;
    public final static int MESSAGE_NO_TABLE = 28;
    public final static int MESSAGE_UPDATE_COMPONENT = 29;

    public final static int MESSAGE_SCENE_START = 30;
    public final static int MESSAGE_SCENE_END = 31;
    public final static int MESSAGE_CALC_DONE = 32;
    public final static int MESSAGE_DOWN_DONE = 33;

    /**
     * Actions
     */
    public static final byte ACTION_CHOOSE_VIEW = 1;
    public static final byte ACTION_SHOW_VIEWS = 2;
    public static final byte ACTION_INPUT_TEXT = 3;
    public static final byte ACTION_CREATE_SCENE = 4;
    public static final byte ACTION_CREATE_RC = 5;

    /**
     * Modes.
     */
    public static final int MODE_START = 0;
    public static final int MODE_NORMAL = 1;
    public static final int MODE_STUDY = 2;
    /**
     * Starts at 2, the value of MODE_STUDY, not MODE_START, so code comparing it with the MODE_
     * constants sees study mode until something assigns it.
     */
    public static int STATE = 2;

    /**
     * Global flags.
     */
    public static boolean buttonFrame = false;
    public static boolean isScrollLayoutUp = false;
    public static boolean isSharing = false;
    public static boolean isEdit = false;
    public static boolean isDeleting = false;
    /**
     * Has no initializer, so it starts false, as vibrate and shakeForVoice below do.
     */
    public static boolean isScrollStop;
    public static boolean CONNECTED = false;
    public static boolean isCanMoveScroll = false;
    public static boolean isLongClick = false;
    public static boolean monitorStopMove = false;
    public static boolean isQuit = false;
    public static boolean ding = false;
    public static boolean isCheckSlave = false;
    public static boolean vibrate;
    public static boolean shakeForVoice;

    /**
     * message what
     */
    public static final byte SLAVE_GATEWAY = 0;
    /**
     * The SLAVE_ types and the BROADCAST_ codes both use the numbers 1 to 3, so compare a value
     * only against the group that produced it.
     */
    public static final byte SLAVE_TYPE_IR = 1;
    public static final byte SLAVE_TYPE_OTHER1 = 2;
    public static final byte SLAVE_TYPE_OTHER2 = 3;
    /**
     * The BROADCAST_ codes run from 1 to 41 without gaps; the two codes further down sit at 58 and
     * 48, outside that run.
     */
    public static final byte BROADCAST_STUDYIR_ACK = 1;
    public static final byte BROADCAST_STUDYRF_ACK = 2;
    public static final byte BROADCAST_CHECK2_ONLINE = 3;
    public static final byte BROADCAST_CHECK2_OFFLINE = 4;
    public static final byte BROADCAST_CHECK2_NONE = 5;
    public static final byte BROADCAST_SENDIR_SUCCESS = 6;
    public static final byte BROADCAST_SENDIR_FAIL = 7;
    public static final byte BROADCAST_SENDRF_SUCCESS = 8;
    public static final byte BROADCAST_SENDRF_FAIL = 9;
    public static final byte BROADCAST_STUDYIR_FAIL = 10;
    public static final byte BROADCAST_STUDYRF_FAIL = 11;
    public static final byte BROADCAST_SYNCDEVICES_ACK = 12;
    public static final byte BROADCAST_ASKFOR_ADD = 13;
    public static final byte BROADCAST_ADD_SUCCESS = 14;
    public static final byte BROADCAST_ADD_FAIL = 15;
    public static final byte BROADCAST_DEL_SUCCESS = 16;
    public static final byte BROADCAST_DEL_FAIL = 17;
    public static final byte BROADCAST_RED_LED = 18;
    public static final byte BROADCAST_GREEN_LED = 19;
    public static final byte BROADCAST_YELLOW_LED = 20;
    public static final byte BROADCAST_REMOTE_CHECK2_ONLINE = 21;
    public static final byte BROADCAST_REMOTE_SEND_ACK = 22;
    public static final byte BROADCAST_STUDY_FAIL = 23;
    public static final byte BROADCAST_FILE_NOTICE = 24;
    public static final byte BROADCAST_INPUT_PASSWD = 25;
    public static final byte BROADCAST_SETPASSWD_SUCCESS = 26;
    public static final byte BROADCAST_SETPASSWD_FAILED = 27;
    public static final byte BROADCAST_TESTPASSWD_SUCCESS = 28;
    public static final byte BROADCAST_TESTPASSWD_FAILED = 29;
    public static final byte BROADCAST_RECEIVEFILE_DONE = 30;
    public static final byte BROADCAST_TIMER_ID = 31;
    public static final byte BROADCAST_TIMER_GET_INFO_BUSY = 32;
    public static final byte BROADCAST_TIMER_GET_INFO_PACKET = 33;
    public static final byte BROADCAST_STUDYIR_FAIL_ACK = 34;
    public static final byte BROADCAST_STUDYRF_FAIL_ACK = 35;
    public static final byte BROADCAST_BROADCAST_YKB = 36;
    public static final byte BROADCAST_STUDYCODE_AG = 37;
    public static final byte BROADCAST_STUDYCODE_SUCCESS = 38;
    public static final byte BROADCAST_STUDYCODE_FAIL = 39;
    public static final byte BROADCAST_STUDYCODE_COMBINATION = 40;
    public static final byte BROADCAST_CONTROL_RESPONSE = 41;

    public static final byte BROADCAST_CHANGE_IP_RESPONSE = 58;

    public static final byte BROADCAST_CHECK_SLAVES = 48;

    public static final byte CODE_TYPE_RF = 0;
    public static final byte CODE_TYPE_IR = 1;
    public static final byte REMOTE_COMBINATION_MAX = 22; // 最多自定义遥控
    public static final byte REMOTE_SCENE_MAX = 23; // 最多自定义遥控场景
    public static final byte OFFLINE_TIMER = 23;

    /**
     * Several ids in this block share a value: DECODEMAC and SCENEISNOTSUPPORT are both 15,
     * DIALOG_NETWORK_NOT_SUPPORT and CHOOSEDEVICE are both 16, SCENEISRUNNING and CHANGEBG are
     * both 17, and more pairs follow at 20, 21, 24, 25 and 26. Java rejects two equal constant
     * case labels in one switch, so a switch can handle only one name from each pair.
     */
    public static final byte CHOOSEDEVICE = 16;
    public static final byte DECODEMAC = 15;
    public static final byte SCENEISSTUDIED = 13;
    public static final byte SCENEISNOTSUPPORT = 15;
    public static final byte SCENEISRUNNING = 17;
    public static final byte CHANGEBG = 17;
    public static final byte CHOOSECARRIER = 18;
    public static final byte STUDYIR = 19;
    public static final byte SETTING = 20;
    public static final byte BROWSER = 21;
    public static final byte SET_TIMER = 22;
    public static final byte SHARE_DB_SUCCESS = 21;
    public static final byte NOT_A_GOOD_FILE = 20;
    public static final byte RESTORE_DB_SUCCESS = 29;
    public static final byte DIALOG_STUDY_IR_FAIL = 32;
    public static final byte DIALOG_STUDY_RF_FAIL = 33;
    public static final byte DIALOG_STUDY_TIMEOUT = 34;
    public static final byte DIALOG_CONFIRM_TO_DELETE = 35;
    public static final byte DIALOG_CONFIRM_TO_DELETE_RIGHT = 36;
    public static final byte DIALOG_NO_TABLE = 37;
    public static final byte DIALOG_NETWORK_NOT_SUPPORT = 16;
    public static final byte NOT_STUDY = 28;
    public static final byte SELECT_IR_LIB = 26;
    public static final byte SLAVE_IS_DELETED = 26;
    public static final byte SCENE_SETTING = 25;
    public static final byte COMBINATION_SENDING = 24;
    public static final byte CHOOSE_CODEC = 24;
    public static final byte BUG_REPORT_TIP = 27;
    public static final byte FIRMWARE_TOO_OLD = 30;
    public static final byte FOUND_NO_DEVICE = 31;
    public static final byte CLICK_TOO_FAST = 25;

    public static byte STUDY_POS = 0;
    public static final long combinationSleep = 400L;
    public static final long longClickSleep = 300L;
    public static final long remoteCombinationSleep = 800L;
    public static final long remoteSceneSleep = 1000L;
    /**
     * 遥控器背景状态更新广播值
     */
    public static final byte STATUS_RED = 0;
    public static final byte STATUS_GREEN = 1;
    public static final byte STATUS_YELLOW = 2;
    /**
     * mac_addr and key start null and stay null until some code assigns them.
     */
    public static String mac_addr;
    public static String key;

    /**
     * MAC
     */
    public static final int MAC_OK = 1;
    public static final int MAC_NOT_OK = 2;
    public static final int MAC_KEY_LEN = 12;
    /**
     * 17 is the length of a MAC address written as six two-character hex pairs joined by five
     * separators.
     */
    public static final int MAC_FULL_LEN = 17;
    public static final int MAC_CODE_LEN = 24;

    public static final int megneticColumnDP = 12;
    public static final int megneticRowDP = 12;

    // 界面大小控制
    public static final int TEXT_SMALL = 0;
    public static final int TEXT_MEDIUM = 1;
    public static final int TEXT_LARGE = 2;

    /**
     * Holds one of TEXT_SMALL, TEXT_MEDIUM or TEXT_LARGE (0 to 2) and starts at TEXT_MEDIUM.
     */
    public static int textSize = TEXT_MEDIUM;

    // 修改名字用INPUT状态
    public static final int CHANGE_NAME = 0;
    /**
     * CHANGE_NAME and INPUT_NAME are both 0, so a check against either one also matches the other;
     * the other INPUT_ states continue from 1 to 8.
     */
    public static final int INPUT_NAME = 0;
    public static final int INPUT_CHANGE_LEFT_NAME = 1;
    public static final int INPUT_CHANGE_RIGHT_NAME = 2;
    public static final int INPUT_YKB_PASSWORD = 3;
    public static final int INPUT_SET_YKB_PASSWORD = 4;
    public static final int INPUT_GET_YKB_PERMISSION = 5;
    public static final int INPUT_YKB_OLD_PASSWORD = 6;
    public static final int INPUT_YKB_NEW_PASSWORD = 7;
    public static final int INPUT_YKB_EDIT_PASSWORD = 8;

    public static final int TOUCH_SLOP = 40;
    public static final int TOUCH_SLOP_V = 40;

    /**
     * 遥控器类型
     */
    public static final int RCTYPE_TV = 0;
    public static final int RCTYPE_AIR = 1;
    public static final int RCTYPE_SOUND = 2;
    public static final int RCTYPE_OUTLET = 3;
    public static final int RCTYPE_SW = 4;
    public static final int RCTYPE_FAN = 5;
    public static final int RCTYPE_CUSTOM = 6;
    public static final int RCTYPE_PANEL = 7;
    /**
     * RC_TV_CODE and RC_AIR_CODE continue the RCTYPE_ series at 8 and 9, so all ten values stay
     * distinct.
     */
    public static final int RC_TV_CODE = 8;
    public static final int RC_AIR_CODE = 9;

    /**
     * Study command codes
     */
    public static final byte STUDY_RF = (byte) 0xB3;
    public static final byte STUDY_RF_SUB315 = (byte) 0x00;
    public static final byte STUDY_RF_SUB433 = (byte) 0x01;
    public static final byte STUDY_RF_SUB868 = (byte) 0x02;
    public static final byte STUDY_RF_SUB915 = (byte) 0x03;

    /**
     * STUDY_IR holds 0xB1 as the byte -79, while CMD_STUDY holds it as the int 177: STUDY_IR ==
     * CMD_STUDY is false, but (STUDY_IR & 0xFF) == CMD_STUDY is true.
     */
    public static final byte STUDY_IR = (byte) 0xB1;
    public static final byte STUDY_IR_SUB = 0x00;

    /**
     * Each reply code is its command plus one: CMD_CHECK 0xA1 gets 0xA2, CMD_STUDY 0xB1 gets 0xB2,
     * CMD_CANCEL 0xC1 gets 0xC2, and CMD_SENDIR 0xD1 and CMD_SENDRF 0xD3 get 0xD2 and 0xD4.
     */
    public static final int CMD_STUDY = 0xB1;
    public static final int CMD_STUDY_ACK = 0xB2;
    public static final int CMD_CHECK = 0xA1;
    public static final int CMD_CHECK_ACK = 0xA2;
    public static final int CMD_CANCEL = 0xC1;
    public static final int CMD_CANCEL_ACK = 0xC2;
    public static final int CMD_SENDIR = 0xD1;
    public static final int CMD_SENDIR_ACK = 0xD2;
    public static final int CMD_SENDRF = 0xD3;
    public static final int CMD_SENDRF_ACK = 0xD4;

    public static final int STUDY_TYPE_RC = 0;
    public static final int STUDY_TYPE_SCENE = 1;

    /**
     * These byte study types form a series separate from STUDY_TYPE_RC and STUDY_TYPE_SCENE and
     * from the STUDY_RF_SUB codes; STUDY_TYPE_RF315M is 1 while STUDY_RF_SUB315 is 0, so the sets
     * cannot stand in for each other.
     */
    public static final byte STUDY_TYPE_IR = 0x00;
    public static final byte STUDY_TYPE_RF315M = 0x01;
    public static final byte STUDY_TYPE_RF433M = 0x02;
    public static final byte STUDY_TYPE_CREATE = 0x03;
    public static final byte STUDY_TYPE_COMBINATION = 0x04;

    /**
     * STATE_ values repeat: STATE_NOTHING and STATE_STUDY are both 1, STATE_NORMAL and STATE_ON
     * are 2, STATE_OFF and STATE_SEND are 3, and STATE_STUDY_OK and STATE_KNOB are 4, so a stored
     * state cannot tell these pairs apart by value alone.
     */
    public static final int STATE_NOTHING = 1;
    public static final int STATE_NORMAL = 2;
    public static final int STATE_STUDY = 1;
    public static final int STATE_STUDY_OK = 4;
    public static final int STATE_ON = 2;
    public static final int STATE_OFF = 3;
    public static final int STATE_KNOB = 4;
    public static final int STATE_SEND = 3;

    /**
     * The direction values are listed out of order; by value, up 5, right 6, down 7 and left 8 go
     * clockwise from up, and STATE_CENTER follows at 9.
     */
    public static final int STATE_RIGHT = 6;// 方向键 右
    public static final int STATE_UP = 5;// 方向键 上
    public static final int STATE_DOWN = 7;// 方向键 下
    public static final int STATE_LEFT = 8;// 方向键 左

    public static final int STATE_CENTER = 9;
    public static final int STATE_TWO_UP = 10;// 手势按键 两点 上
    public static final int STATE_TWO_DOWN = 11;// 手势按键 两点 下

    /**
     * Each ABC pair puts ON at an even value and OFF at ON plus one, for example B on is 14 and B
     * off is 15.
     */
    public static final int STATE_ABC_A_ON = 12;
    public static final int STATE_ABC_A_OFF = 13;
    public static final int STATE_ABC_B_ON = 14;
    public static final int STATE_ABC_B_OFF = 15;
    public static final int STATE_ABC_C_ON = 16;
    public static final int STATE_ABC_C_OFF = 17;
    /**
     * Radio View 类型
     */
    public static final int VIEW_TYPE_NONE = -1;
    /**
     * VIEW_TYPE_NONE is -1 so it never equals a real view type, and the real types run from 0 to
     * 9.
     */
    public static final int VIEW_TYPE_BUTTON_BLACK = 0;// 按键 红/黑/白
    public static final int VIEW_TYPE_BUTTON_BLUE = 1;// 按键 蓝
    public static final int VIEW_TYPE_ON_OFF_GREEN = 2;// 2键 绿
    public static final int VIEW_TYPE_SWITCH_GREEN = 3;// 2键 绿 切换
    public static final int VIEW_TYPE_ON_OFF_3D = 4;// 2键 3D
    public static final int VIEW_TYPE_PLAYER_CONTROLLER = 5;// 播放器
    public static final int VIEW_TYPE_DIRECTION_CONTROLLER = 6;// 移动按键
    public static final int VIEW_TYPE_NUMBER_BALL = 7;// 数字球
    public static final int VIEW_TYPE_RF315_BUTTON = 8;// 315按键
    public static final int VIEW_TYPE_RF433_BUTTON = 9;// 433按键

    /**
     * Intent request codes
     */
    public static final byte WILLYOULOGOUT = 18;
    public static final byte WILLYOUSTUDY = 14;
    public final static byte REQUEST_ENABLE_BT = 6;
    public final static byte REQUEST_MAC_DECODE = 7;
    public final static byte REQUEST_T_END = 8;
    public static final byte REQUEST_CHOOSE_COLOR = 9;
    public static final byte REQUEST_VOICE = 10;
    public static final byte REQUEST_QR = 11;

    /**
     * Key names
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    /**
     * 发码方式
     */
    public final static byte CARRIER_20 = 0x01;
    public final static byte CARRIER_26 = 0x02;
    public final static byte CARRIER_28 = 0x03;
    public final static byte CARRIER_31 = 0x04;
    public final static byte CARRIER_33 = 0x05;
    public final static byte CARRIER_36 = 0x06;
    public final static byte CARRIER_38 = 0x07;
    public final static byte CARRIER_40 = 0x08;
    public final static byte CARRIER_42 = 0x09;
    public final static byte CARRIER_54 = 0x0a;
    public final static byte CARRIER_56 = 0x0b;
    public final static byte CARRIER_64 = 0x0c;
    /**
     * CARRIER, RC_CARRIER, RC_TIMECARRIER and SCENE_CARRIER all start at CARRIER_38 (0x07) and can
     * be reassigned at runtime to any of the consecutive codes 0x01 to 0x0c.
     */
    public static byte CARRIER = CARRIER_38;

    public final static byte PHOTOHRAPH = 12;
    public final static byte PHOTOZOOM = 13;
    public final static byte PHOTORESOULT = 14;
    // 遥控器选择carrier为1，场景中的选择为2
    public final static int CHOOSE_RC_CARRIER = 1;
    public final static int CHOOSE_SCENE_CARRIER = 2;
    /**
     * 遥控器自定义发码方式
     */
    public static byte RC_CARRIER = CARRIER_38;
    public static byte RC_TIMECARRIER = CARRIER_38;
    /**
     * 场景中自定义发码方式
     */
    public static byte SCENE_CARRIER = CARRIER_38;
    /**
     * 对话框
     */
    public static final byte DIALOGTEST = 9;
    public static final byte MACERRORDIALOG = 2;
    public static final byte VERIFYFAILDIALOG = 5;
    public static final byte HASTHESAMEDEVICE = 8;
    public static final byte ENCRYPTFAILEDDIALOG = 1;
    public static final byte DIALOG_ASK_RECEIVE = 19;
    public static final byte CONECTINGDIALOG = 3;
    public static final byte MAKESUREDIALOG = 4;
    public static final byte VERIFYOKDIALOG = 6;
    public static final byte CONNECTTIMEOUT = 7;
    public static final byte SHAREWEIBO = 10;
    public static final byte SHAREFAIL = 11;
    public static final byte SHARESUCCESS = 12;


    /**
     * Database
     */
    public static SQLiteDatabase imgDb;
    /**
     * 设备列表弹出框相关
     */
    public static final int CUSTOM_DIALOG = 1;

    public static final int SmallValue = 24;
    public static final int MediumValue = 32;
    public static final int LargeValue = 40;
    /**
     * These flags and ids start false or 0 and keep the last value written, across every activity
     * in the process, until they are reassigned.
     */
    public static boolean isSceneChooseState = false;
    public static boolean isTimerChooseState = false;
    public static boolean isSettingUpate = false;
    public static int sceneId = 0;
    public static int sceneDelay = 0;
    public static int CHOOSE_CAMERA_POSITION = 0;

    /**
     * Starts null, so code posting to it must check for null first; a Handler stored here stays
     * reachable for as long as the class is loaded.
     */
    public static Handler studyHandler;

    public static int studyType = 0;
    public static int studySubType = 0;
}
