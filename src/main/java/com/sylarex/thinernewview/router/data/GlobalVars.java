/*
 * Holds process-wide settings and code tables as static members, so any class can read or change
 * them without an instance. Mutable fields such as the screen sizes, the flags and currentHost are
 * shared by every reader, and a value one caller writes is what all later readers see. The final
 * int groups give numbers to buttons, states and actions; the same number appears in several
 * groups, so a code only has meaning together with its group.
 */
package com.sylarex.thinernewview.router.data;

public class GlobalVars {
	/**
	 * These are never assigned here, so they read 0 until some caller stores real sizes.
	 */
	public static int STATUS_HEIGTH;
	public static int REALSCREEN_WIDTH;
	public static int REALSCREEN_HEIGHT;
	// 头部标题栏高度 单位:dp
	public static int HEAD_HEIGHT_DP = 50;
	
	/**
	 * Unlike HEAD_HEIGHT_DP these two are final, so both stay 12.
	 */
	public final static int megneticRowDP = 12;
	public final static int megneticColumnDP = 12;
	
	// 遥控器组件字体大小 单位:sp
	public static int COMPONET_FONT_SIZE;
	
	/**
	 * Both flags start true, and a change made anywhere holds for the rest of the process.
	 */
	public static boolean vibrate = true;
	public static boolean ding = true;
	// 匹配成功标志位
	public static boolean isMacroMatch = false;

	/**
	 * Starts equal to ACTIVITY_REMOTE (0); ACTIVITY_NONE is -1, so the two can't be mixed up.
	 */
	public static int ACTIVITY = 0;
	public static final int ACTIVITY_REMOTE = 0;
	public static final int ACTIVITY_NONE = -1;
	
	public static final int MAX_PAGES = 3;
	
	public static final int VIEW_TYPE_NONE = -1;
	
	public static final int SETTING_WIFI = 1;
	
	// 可以认为是View的id号
	public static final int GLTV_COMPONENT_BASE = 1;
	public static final int GLAIR_COMPONENT_BASE = 24;
	public static final int GLOTHERS_COMPONENT_BASE = 37;
	
	/**
	 * TOUCH_SLOP_V is defined from TOUCH_SLOP, so both are 40 and editing TOUCH_SLOP changes both.
	 */
	public static final int TOUCH_SLOP = 40;
	public static final int TOUCH_SLOP_V = TOUCH_SLOP;
	
	/**
	 * TV codes skip numbers such as 2, 3, 15 and 17 to 22, and the GLTV_ entries below reuse
	 * values from this run: GLTV_NO_SOUND and TV_4 are both 9.
	 */
	public final static int TV_POWER = 1;
	public final static int TV_ZHISHI = 4;
	public final static int TV_SLEEP = 5;
	public final static int TV_1 = 6;
	public final static int TV_2 = 7;
	public final static int TV_3 = 8;
	public final static int TV_4 = 9;
	public final static int TV_5 = 10;
	public final static int TV_6 = 11;
	public final static int TV_7 = 12;
	public final static int TV_8 = 13;
	public final static int TV_9 = 14;
	public final static int TV_0 = 16;
	public final static int TV_CHMINUS1 = 23;
	public final static int TV_CHPLUS1 = 24;
	public final static int TV_UP = 26;
	public final static int TV_DOWN = 27;
	public final static int TV_LEFT = 28;
	public final static int TV_RIGHT = 29;
	public final static int TV_MENU = 30;
	public final static int TV_PINGXIAN = 31;
	public final static int TV_AVTV = 32;
	public final static int TV_DONE = 33;
	public final static int TV_SOUNDPLUS = 34;
	public final static int TV_SOUNDMINES = 35;
	public final static int TV_MUTE = 38;
	public final static int GLTV_NO_SOUND = 9;
	public final static int GLTV_DIR = 10;
	public final static int GLTV_FORWARD = 11;
	public final static int GLTV_ROUND_SHAPE = 23;
	 

	// STB 按钮
	public final static int STB_0 = 10;
	/**
	 * STB_0 is 10, so the digits 1 to 9 equal their own codes while 0 comes after them.
	 */
	public final static int STB_1 = 1;
	public final static int STB_2 = 2;
	public final static int STB_3 = 3;
	public final static int STB_4 = 4;
	public final static int STB_5 = 5;
	public final static int STB_6 = 6;
	public final static int STB_7 = 7;
	public final static int STB_8 = 8;
	public final static int STB_9 = 9;
	public final static int STB_WAIT = 13;
	public final static int STB_CHPLUS = 14;
	public final static int STB_CHMINUS = 15;
	public final static int STB_SOUNDPLUS = 16;
	public final static int STB_SOUNDMINUS = 17;
	public final static int STB_UP = 18;
	public final static int STB_DOWN = 19;
	public final static int STB_LEFT = 20;
	public final static int STB_RIGHT = 21;
	public final static int STB_OK = 22;
	public final static int STB_EXIT = 23;
	public final static int STB_MENU = 24;
	public final static int STB_RETURN = 29;
	public final static int STB_LOVE = 35;
	public final static int STB_MUTE = 34;
	public final static int STB_SET = 46;
	
	public final static int GLPNG_VIEW = 37;

	public final static int ACTION_INPUT_TEXT = 1;
	public final static int ACTION_FILE_PICKER = 6;
	public final static int ACTION_CHANGE_RC_PROPERTY = 8;

	/**
	 * These two are byte rather than int, so they can be passed where a byte is expected without a
	 * cast.
	 */
	public static final byte CARRIER_38 = 0x07;
	public static final byte BC_CHANGE_RC_ICON = 0x17;


	// 空调面板按钮状态定义
	public final static int STATE_NOTHING = 1;
	/**
	 * The state codes leave out 4, 10 and 11, so a loop from 1 to 17 would hit numbers that have
	 * no name here.
	 */
	public final static int STATE_ON = 2;
	public final static int STATE_OFF = 3;
	
	public final static int STATE_UP = 5;
	public final static int STATE_RIGHT = 6;
	public final static int STATE_DOWN = 7;
	public final static int STATE_LEFT = 8;
	public final static int STATE_CENTER = 9;
	
	public final static int STATE_ABC_A_ON = 12;
	public final static int STATE_ABC_A_OFF = 13;
	public final static int STATE_ABC_B_ON = 14;
	public final static int STATE_ABC_B_OFF = 15;
	public final static int STATE_ABC_C_ON = 16;
	public final static int STATE_ABC_C_OFF = 17;

	/**
	 * One RouterHostData is built when the class loads, so currentHost starts non-null and every
	 * reader shares that same object.
	 */
	public static RouterHostData currentHost = new RouterHostData();

	public static final int GLAIR_SLEEP = 36;
	
	/**
	 * GL_A to GL_C are consecutive, so GL_A + n gives the n-th one for n from 0 to 2.
	 */
	public static final int GL_A = 48;
	public static final int GL_B = 49;
	public static final int GL_C = 50;
	
	public final static int GLOUTLET = 38;
	public final static int GLCURTAIN_STOP = 43;
	
	// 广播字符串
	public static String BROADCAST_NAME = "sylarex_heart";
	
	/**
	 * IPTV codes run from 1 to 12 with no gaps, in declaration order.
	 */
	public static final int IPTV_POWER = 1;
	public static final int IPTV_UP = 2;
	public static final int IPTV_DOWN = 3;
	public static final int IPTV_LEFT = 4;
	public static final int IPTV_RIGHT = 5;
	public static final int IPTV_OK = 6;
	public static final int IPTV_MENU = 7;
	public static final int IPTV_HOME = 8;
	public static final int IPTV_BACK = 9;
	public static final int IPTV_VOLPLUSE = 10;
	public static final int IPTV_VOLMINUS = 11;
	public static final int IPTV_STEEING = 12;
}
