/*
 * Creates the default key layouts for several appliance remote-control panels: a fan, a curtain, a
 * sound system, a custom panel, a set-top box, two TV variants, an air conditioner, an air
 * purifier and IPTV. Each method sizes and places its keys as fractions of
 * GlobalVariable.REALSCREEN_WIDTH and REALSCREEN_HEIGHT. It wraps each key in an RcKeyInfo and
 * hands it to GlobalVariable.mRoomsHandle.addOneRcKey for the given room and target ids. Unless
 * isCustom is set, it then adds up to four QuickKeyInfo entries through addQuickKeyToRoomButton.
 * The methods share no state apart from those globals and can be called in any order. The number
 * pads add REALSCREEN_HEIGHT to their y values, which places them on a second page below the
 * first.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.graphics.Rect;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.QuickKeyInfo;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;

/**
 * Holds only static methods and has no fields. Every call reads the current global screen size, so
 * a layout is fixed in pixels at the moment it is created.
 */
public class RcCreateUtils {
	// 风扇面板默认按键数据
	public static void createRCFanDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		int height;
		// The top margin is about 4% of the screen height: on a 1080x1920 screen, rint(76.608)
		// gives 77. The variable first collects the total column height and is reset below before
		// it becomes the running top coordinate.
		height = (int) Math.rint(0.0399 * GlobalVariable.REALSCREEN_HEIGHT);

		// The power key side and the row key side use the same factor. On 1920 high, both come out
		// at rint(345.984) = 346.
		int img_height = (int) Math.rint(0.1802 * GlobalVariable.REALSCREEN_HEIGHT);

		int btn_height = (int) Math.rint(0.1802 * GlobalVariable.REALSCREEN_HEIGHT);
		// The horizontal inset of both key columns is 125 on a 1080-wide screen.
		int btn_left = (int) Math.rint(0.1153 * GlobalVariable.REALSCREEN_WIDTH);

		// y_space is the strip kept free under the last row: rint(137.856) = 138.
		int y_space = (int) Math.rint(0.0718 * GlobalVariable.REALSCREEN_HEIGHT);
		// Sums the top margin, the power key and the three two-key rows that follow: 77 + 4 * 346
		// = 1461 on 1080x1920.
		height += img_height;
		height += btn_height;
		height += btn_height;
		height += btn_height;
		// res is the extra gap inserted before the second and third rows. It is the height left
		// after the keys and y_space, halved with integer division: (1920 - 1461 - 138) / 2 = 321
		// / 2 = 160.
		int res = (GlobalVariable.REALSCREEN_HEIGHT - height - y_space) / 2;

		// Resets height to the top margin so that from here on it tracks the top edge of the next
		// key row rather than the total.
		height = (int) Math.rint(0.0399 * GlobalVariable.REALSCREEN_HEIGHT);
		{
			// The power key is centred horizontally at (1080 - 346) / 2 = 367, at y 77, as a
			// square of side img_height.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, mContext.getResources().getString(R.string.text_default_tv_power),
			                               (GlobalVariable.REALSCREEN_WIDTH - img_height) / 2, height, img_height, img_height, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		// The first row starts directly under the power key with no gap: y = 77 + 346 = 423.
		height += img_height;
		{
			// The left column sits at btn_left, which is 125 on a 1080-wide screen.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_WIND_SPEED, mContext.getResources().getString(R.string.text_default_fan_speed), btn_left,
			                               height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The right column mirrors the left inset: 1080 - 125 - 346 = 609, so both columns sit
			// equally far from the edges.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_O2, mContext.getResources().getString(R.string.text_default_fan_o2), GlobalVariable.REALSCREEN_WIDTH
					- btn_left - btn_height, height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		// Each later row adds one key height plus res. The second row lands at 423 + 346 + 160 =
		// 929 and the third at 1435, ending at 1781 and leaving 139 below, close to y_space.
		height += btn_height;
		height += res;
		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_WIND_DIR, mContext.getResources().getString(R.string.text_default_fan_dir), btn_left, height,
			                               btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_TIME, mContext.getResources().getString(R.string.text_default_fan_timing), GlobalVariable.REALSCREEN_WIDTH
					- btn_left - btn_height, height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		height += btn_height;
		height += res;
		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_WIND, mContext.getResources().getString(R.string.text_default_fan_wind), btn_left, height,
			                               btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_COOL_WIND, mContext.getResources().getString(R.string.text_default_fan_coolwind),
			                               GlobalVariable.REALSCREEN_WIDTH - btn_left - btn_height, height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		//快捷键
		if(!isCustom){
			//按键类型/功能
			int keyType[] = {1, 2, 4, 5};
			// Quick keys are added only when isCustom is false. Names come from the same string
			// resources as the matching panel keys and are paired with keyType purely by array
			// index.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_tv_power), mContext.getResources().getString(R.string.text_default_fan_speed),
			                    mContext.getResources().getString(R.string.text_default_fan_dir), mContext.getResources().getString(R.string.text_default_fan_timing)
			                   };

			for (int i = 0; i < 4; i++) {
				// The second argument numbers the quick keys 1 to 4 in array order, and the type
				// is cast to byte unchanged. Every fan quick key passes 0 as the last byte.
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}
		}
	}



	// 窗帘面板默认按键数据
	public static void createRCCurtainDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		Rect checkrect;
		// The curtain key side is about 30.7% of the width: 332 on 1080 wide.
		int px = (int) Math.rint(0.307201871 * GlobalVariable.REALSCREEN_WIDTH);

		// Centres the single column with float division before rint: (1080 - 332) / 2 = 374.
		int left = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - px) / 2f);
		// Three keys stacked in one column with four equal gaps above, between and below them.
		// (1920 - 996) / 4 = 231 places the keys at y 231, 794 and 1357, and the last one ends at
		// 1689, leaving 231 to the bottom edge.
		int space = (int) Math.rint(((GlobalVariable.REALSCREEN_HEIGHT) - (3 * px)) / 4f);

		{
			checkrect = new Rect(left, space, left + px, space + px);

			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CURTAIN_OPEN, mContext.getResources().getString(R.string.text_default_open_curtain), left,
					space, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Each following key moves down by one key side plus one gap from the one above it.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CURTAIN_STOP, mContext.getResources().getString(R.string.text_default_stop_curtain), left, space
					+ px + space, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CURTAIN_CLOSE, mContext.getResources().getString(R.string.text_default_close_curtain), left,
					space + px + space + px + space, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}


		if(!isCustom){
			//按键类型/功能
			int keyType[] = {1, 2, 3};
			// Three quick keys numbered 1 to 3, one per curtain action, reusing the panel key
			// labels.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_open_curtain), mContext.getResources().getString(R.string.text_default_stop_curtain),
			                    mContext.getResources().getString(R.string.text_default_close_curtain)
			                   };

			// The loop bound matches the three-entry keyType and keyName arrays; a larger bound
			// would index past them.
			for (int i = 0; i < 3; i++) {
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}
		}
	}

	// 音响面板默认按键数据
	public static void createRCSoundDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		int px;
		int center_px;

		int top;
		int top_fg;
		int left;
		int space;

		int op_px;
		int top_space;
		int height;
		int height_res;
		int btnv_left;

		// The side keys, the centre key and op_px all use the same factor, giving 212 on 1080
		// wide. They stay separate variables, so changing one factor resizes only that group.
		px = (int) Math.rint(0.1965f * GlobalVariable.REALSCREEN_WIDTH);			//位于两侧按键大小
		center_px = (int) Math.rint(0.1965f * GlobalVariable.REALSCREEN_WIDTH);

		// top is the y of the play/stop key, 498 on a 1920-high screen. The forward key is placed
		// above it and the backward key below.
		top = (int) Math.rint(0.2595f * GlobalVariable.REALSCREEN_HEIGHT);
		// top_fg is the y of the two corner keys at the top, 52 on 1920 high.
		top_fg = (int) Math.rint(0.0272f * GlobalVariable.REALSCREEN_HEIGHT);
		// The side margin is 113 and the small gap between neighbouring keys is 31 on a 1080-wide
		// screen.
		left = (int) Math.rint(0.1042f * GlobalVariable.REALSCREEN_WIDTH);
		space = (int) Math.rint(0.0291f * GlobalVariable.REALSCREEN_WIDTH);

		op_px = (int) Math.rint(0.1965f * GlobalVariable.REALSCREEN_WIDTH);

		// The distance from the top of play/stop to the top of the backward key is one key plus
		// one gap: 212 + 31 = 243.
		top_space = center_px + space;

		// The height left from the top of the backward key to the bottom edge: 1920 - 498 - 243 =
		// 1179.
		height = GlobalVariable.REALSCREEN_HEIGHT - top - top_space;
		// Subtracting three key heights leaves 543. A third of that, 181, becomes btnv_left, the
		// vertical gap used before each of the two bottom rows.
		height_res = height - op_px * 3;
		btnv_left = (int) Math.rint(height_res / 3.0f);

		// 下方两排按键的横向间距
		height = (GlobalVariable.REALSCREEN_WIDTH - left - left - op_px * 3) / 2;

		// 下方两排按键的起始纵坐标
		int btn_top = top + top_space + op_px;

		{
			// The power key sits in the top-left corner at (left, top_fg).
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, mContext.getResources().getString(R.string.text_default_tv_power), left, top_fg, px, px,
			                               "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The move-out key mirrors power into the top-right corner: 1080 - 212 - 113 = 755.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MOVE_OUT, mContext.getResources().getString(R.string.text_default_tv_moveout), GlobalVariable
					.REALSCREEN_WIDTH
					- px - left, top_fg, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Play/stop is centred at x (1080 - 212) / 2 = 434, y = top, and carries no label.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_PLAY_STOP, "", (GlobalVariable.REALSCREEN_WIDTH - center_px) / 2, top, center_px, center_px, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Forward sits one gap and one key above play/stop: 498 - 31 - 212 = 255.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_FORWARD, "", (GlobalVariable.REALSCREEN_WIDTH - px) / 2, top - space - px, px, px, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Backward sits one key and one gap below the top of play/stop: 498 + 31 + 212 = 741.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_BACKWARD, "", (GlobalVariable.REALSCREEN_WIDTH - px) / 2, top + space + center_px, px, px, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Previous sits one gap to the left of play/stop: 434 - 31 - 212 = 191. Its y is
			// shifted by (center_px - op_px) / 2 to centre it vertically on play/stop, which is 0
			// while both sizes are equal.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_PRE, "", (GlobalVariable.REALSCREEN_WIDTH - center_px) / 2 - space - op_px,
			                               top + (center_px - op_px) / 2, op_px, op_px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Next starts one gap past the right edge of play/stop, measured from the screen
			// middle: 540 + 106 + 31 = 677.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_NEXT, "", GlobalVariable.REALSCREEN_WIDTH / 2 + center_px / 2 + space,
			                               top + (center_px - op_px) / 2, op_px, op_px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Here height no longer holds a height but the horizontal gap between the three bottom
			// columns, 109. The columns fall at x 113, 434 and 755, and the first bottom row at y
			// = 953 + 181 = 1134.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_UP, mContext.getResources().getString(R.string.text_default_tv_vol_plus), left,
					btn_top + btnv_left, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The second bottom row is one more btnv_left and one key lower: 953 + 362 + 212 =
			// 1527, ending at 1739 with 181 left below.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_DOWN, mContext.getResources().getString(R.string.text_default_tv_ch_minus), left,
					btn_top + btnv_left * 2 + op_px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The middle column is left + px + height = 113 + 212 + 109 = 434, in line with
			// play/stop.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_REPEAT, mContext.getResources().getString(R.string.text_default_tv_repeat), left + px + height,
					btn_top + btnv_left, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_UP, mContext.getResources().getString(R.string.text_default_tv_ch_plus), left + px + height,
			                               btn_top + btnv_left * 2 + op_px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The right column adds another key and gap: 755, leaving the same 113 margin on the
			// right.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_DOWN, mContext.getResources().getString(R.string.text_default_tv_vol_minus), left + px
					+ height + px + height, btn_top + btnv_left, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_RANDOM, mContext.getResources().getString(R.string.text_default_tv_random),
			                               left + px + height + px + height, btn_top + btnv_left * 2 + op_px, px, px, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}


		if(!isCustom){
			//按键类型/功能
			int keyType[] = {1, 2, 0xB, 9};
			// These names pair by index with keyType: power, move-out, channel plus and channel
			// minus. The types are cast to byte unchanged.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_tv_power), mContext.getResources().getString(R.string.text_default_tv_moveout),
			                    mContext.getResources().getString(R.string.text_default_tv_ch_plus), mContext.getResources().getString(R.string.text_default_tv_ch_minus)
			                   };

			for (int i = 0; i < 4; i++) {
				// The last byte is 0 for every quick key on this panel.
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}
		}
	}

	// 自定义面板默认按键数据
	public static void createRCCustomDefault(Context mContext, int roomId, int tarId, boolean isCustom) {

		int left;
		int top_my;
		int px;
		int py;
		int space;

		// left serves both as the side margin and as the gap between the two columns (space =
		// left). Two keys fill what remains: (1080 - 3 * 159) / 2 = 301, with integer division.
		left = (int) Math.rint(0.147201871 * GlobalVariable.REALSCREEN_WIDTH);
		px = (GlobalVariable.REALSCREEN_WIDTH - (left * 3)) / 2;
		// Keys are square because py equals px.
		py = px;
		space = left;

		// Three rows with four equal vertical gaps: rint((1920 - 903) / 4) = rint(254.25) = 254.
		// This puts the rows at y 254, 809 and 1364.
		top_my = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (py * 3)) / 4f);

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MODE, mContext.getResources().getString(R.string.text_default_air_mode), left, top_my, px, py, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The second column starts at left + px + space = 619. It ends at 920, leaving 160 on
			// the right after the integer halving.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MENU, mContext.getResources().getString(R.string.text_default_tv_menu), left + px + space, top_my,
			                               px, py, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The second row is one key and one gap below the first: 254 + 301 + 254 = 809.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_COLLECT, mContext.getResources().getString(R.string.text_default_tv_favourite), left, top_my + py
					+ top_my, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SET, mContext.getResources().getString(R.string.text_default_tv_setting), left + px + space, top_my
					+ py + top_my, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The third row adds one more key and gap: 1364. It ends at 1665, with 255 below.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_PLUG, mContext.getResources().getString(R.string.text_default_others_plug), left, top_my + py
					+ top_my + py + top_my, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}


		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_LIGHT, mContext.getResources().getString(R.string.text_default_others_light), left + space + px,
			                               top_my + py + top_my + py + top_my, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}


		if(!isCustom){
			//按键类型/功能
			int keyType[] = {1, 2, 3, 4};
			// The four quick keys reuse the labels of the first two rows' panel keys, in the same
			// order.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_air_mode), mContext.getResources().getString(R.string.text_default_tv_menu),
			                    mContext.getResources().getString(R.string.text_default_tv_favourite), mContext.getResources().getString(R.string.text_default_tv_setting)
			                   };

			for (int i = 0; i < 4; i++) {
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}
		}
	}

	// 机顶盒面板默认按键数据
	public static void createRCSTBLibDefault(Context mContext, int roomId, int tarId, boolean isCustom, RcSubtype subtype) {
		{
			// Five margins of left and four key widths fill the width. On 1080 wide, left = 71 and
			// px = (int)(725 / 4.0) = 181; the key size is truncated, not rounded.
			int left = (int) Math.rint(0.065471551 * GlobalVariable.REALSCREEN_WIDTH);
			int px = (int) ((GlobalVariable.REALSCREEN_WIDTH - (left * 5)) / 4d);
			// py is the vertical gap when five key rows and six gaps fill the height: (1920 - 905)
			// / 6 rounds to 169.
			int py = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (px * 5)) / 6d);

			// 方向键中心纵坐标
			int top = (int) Math.rint(py * 2.5f + px * 2);
			// 方向键区域的半边长
			int left_py = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - (left * 3) - px * 2) / 2f);
			// 三列按键之间的间距
			int b_left = (GlobalVariable.REALSCREEN_WIDTH - left * 2 - px * 3) / 2;

			// A single RcKeyInfo variable is reassigned for each key, and each new object is
			// passed to addOneRcKey before the next assignment.
			RcKeyInfo info;

			//按键功能
			info = new RcKeyInfo(0, KeyCtlType.CTL_MUTE, "", left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			// The right column is at x = left + 2px + 2 * b_left. With b_left = (1080 - 142 - 543)
			// / 2 = 197, this gives 827.
			info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, "", left + px * 2 + b_left * 2, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			// The rows step by one px plus one py: py, 2py + px, 3py + 2px and so on. On 1080x1920
			// that is 169, 519, 869, 1219 and 1569.
			info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_UP, "", left, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			info = new RcKeyInfo(0, KeyCtlType.CTL_CH_UP, "", left + px * 2 + b_left * 2, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_DOWN, "", left, px * 2 + py * 3, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			info = new RcKeyInfo(0, KeyCtlType.CTL_CH_DOWN, "", left + px * 2 + b_left * 2, px * 2 + py * 3, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			String[] keyName = new String[] {mContext.getResources().getString(R.string.text_default_tv_menu), mContext.getResources().getString(R.string.text_default_tv_favourite),
			                        mContext.getResources().getString(R.string.text_default_tv_setting)
			                       };
			// Fourth row: menu in the left column, then favourite in the middle column at left +
			// px + b_left = 449.
			info = new RcKeyInfo(0, KeyCtlType.CTL_MENU, keyName[0], left, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			info = new RcKeyInfo(0, KeyCtlType.CTL_COLLECT, keyName[1], left + px + b_left, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			// left * 4 + px * 3 is 827 on 1080 wide, the same x as the right column computed from
			// b_left. The two formulas agree only up to rounding.
			info = new RcKeyInfo(0, KeyCtlType.CTL_SET, keyName[2], left * 4 + px * 3, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			keyName = new String[] {mContext.getResources().getString(R.string.text_default_tv_exit), mContext.getResources().getString(R.string.text_default_tv_back)
			                       };
			// The fifth row has only exit on the left and back on the right, at y = 4px + 5py =
			// 1569.
			info = new RcKeyInfo(0, KeyCtlType.CTL_EXIT, keyName[0], left, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			info = new RcKeyInfo(0, KeyCtlType.CTL_RETURN, keyName[1], left * 4 + px * 3, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			// The direction pad is a square of side 2 * left_py centred at (width / 2, top). top =
			// rint(169 * 2.5 + 362) = rint(784.5) = 784, because Math.rint rounds halves to even,
			// and left_py = rint(252.5) = 252. The pad therefore spans x 288 to 792 and y 532 to
			// 1036.
			info = new RcKeyInfo(0, KeyCtlType.CTL_DIR, "", (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2f) - left_py, top - left_py,
			                     left_py * 2, left_py * 2, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}
		int screen_left_h;
		// screen_left_h is simply the screen width and is used only for the horizontal gap of the
		// number pad.
		screen_left_h = GlobalVariable.REALSCREEN_WIDTH;

		// Number pad keys are 249 px with a 101 px outer margin on a 1080-wide screen.
		int btn_size = (int) Math.rint(0.2309f * GlobalVariable.REALSCREEN_WIDTH);
		int left_my_size = (int) Math.rint(0.09375 * GlobalVariable.REALSCREEN_WIDTH);
		// _x is the gap between three columns: rint((1080 - 202 - 747) / 2) = rint(65.5) = 66,
		// rounded half to even.
		int _x = (int) Math.rint((screen_left_h - left_my_size * 2 - (btn_size * 3)) / 2f);
		// _y is the gap between four rows: rint((1920 - 202 - 996) / 3) = rint(240.67) = 241.
		int _y = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - left_my_size * 2 - (btn_size * 4)) / 3f);

		// 数字键盘位于第二屏
		int k = 0;
		// The 4x3 loop always adds 12 keys, with k running from 0 to 11 row by row.
		for(int i=0;i<4;i++){
			for(int j=0;j<3;j++){
				k = j + (i*3);
				String ts = "";

				// k values 0 to 8 get the labels 1 to 9, and k 10 labels the middle of the last
				// row 0. k 9 and 11 keep the empty label.
				if(k < 9){
					ts = String.format("%d", k+1);
				}else if(k == 10){
					ts = "0";
				}

				// y adds REALSCREEN_HEIGHT. The first row starts at 101 + 1920 = 2021, and each
				// row moves down by 249 + 241 = 490, so the last row is at 3491.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_ROUND_BTN, ts, left_my_size + (j* btn_size) + (j* _x),
						left_my_size + (i* btn_size) + (i* _y) + GlobalVariable.REALSCREEN_HEIGHT, btn_size,
						btn_size, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}
		}

		// 添加默认的快捷键
		if(!isCustom){
			int[] keyType;
			// The subtype picks the keyType set. With STB_CODE the same value is also passed as
			// the last QuickKeyInfo byte; otherwise that byte is 0.
			if(subtype == RcSubtype.RC_SUBTYPE_STB_CODE){
				keyType = new int[]{12, 23, 13, 14};
			}

			else{
				keyType = new int[]{2, 7, 4, 6};
			}

			// The names pair by index with keyType in either branch, so both arrays must keep four
			// entries in matching order.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_tv_power),
			                    mContext.getResources().getString(R.string.text_default_tv_menu),
			                    mContext.getResources().getString(R.string.text_default_tv_ch_plus),
			                    mContext.getResources().getString(R.string.text_default_tv_ch_minus)
			                   };

			for (int i = 0; i < 4; i++) {
				int style;
				if(subtype == RcSubtype.RC_SUBTYPE_STB_CODE){
					style = keyType[i];
				}else{
					style = 0;
				}
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)style);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}

		}
	}


	// 电视面板默认按键数据
	public static void createRCTVDefault(Context mContext, int roomId, int tarId, boolean isCustom) {

		int left;
		int top;
		int px;
		int py;

		// Same grid arithmetic as the set-top box panel: left 71, px 181 and py 169 on 1080x1920.
		// As a result, the first three rows and the direction pad coincide with that panel.
		left = (int) Math.rint(0.065471551 * GlobalVariable.REALSCREEN_WIDTH);
		px = (int) ((GlobalVariable.REALSCREEN_WIDTH - (left * 5)) / 4d);
		py = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (px * 5)) / 6d);

		// 方向键中心纵坐标
		top = (int) Math.rint(py * 2.5f + px * 2);

		// 方向键区域的半边长
		int left_py = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - (left * 3) - px * 2) / 2f);

		// 三列按键之间的间距
		int b_left = (GlobalVariable.REALSCREEN_WIDTH - left * 2 - px * 3) / 2;

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MUTE, "", left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The CTL_AVTV key takes the middle column of the top row at x = 71 + 181 + 197 = 449.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_AVTV, "", left + px + b_left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, "", left + px * 2 + b_left * 2, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_UP, "", left, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_UP, "", left + px * 2 + b_left * 2, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_DOWN, "", left, px * 2 + py * 3, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_DOWN, "", left + px * 2 + b_left * 2, px * 2 + py * 3, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The fourth row uses four evenly spaced columns instead of three. Their x is left + n
			// * (left + px), which gives 71, 323, 575 and 827, so px's five-margin split fills
			// this row exactly.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MENU, mContext.getResources().getString(R.string.text_default_tv_menu), left, px * 3 + py * 4,
					px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SLEEP, mContext.getResources().getString(R.string.text_default_tv_sleep),
					left * 2 + px, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_COLLECT, mContext.getResources().getString(R.string.text_default_tv_favourite),
					left * 3 + px * 2, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SET, mContext.getResources().getString(R.string.text_default_tv_setting),
					left * 4 + px * 3, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Exit and back share the fifth row at y 1569, in the outer columns only.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_EXIT, mContext.getResources().getString(R.string.text_default_tv_exit),
			                               left, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_RETURN, mContext.getResources().getString(R.string.text_default_tv_back),
			                               left * 4 + px * 3, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The direction pad matches the set-top box pad: side 504, from x 288 and y 532 on
			// 1080x1920.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_DIR, "", (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2f) - left_py, top - left_py,
			                               left_py * 2, left_py * 2, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		//按键功能
		int i = 0, j = 0, k = 0;

		// The number pad sizes and gaps are the same as on the set-top box panel: 249, 101, 66 and
		// 241.
		int btn_size = (int) Math.rint(0.2309f * GlobalVariable.REALSCREEN_WIDTH);
		int left_my_size = (int) Math.rint(0.09375 * GlobalVariable.REALSCREEN_WIDTH);
		int s_lt = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - left_my_size * 2 - btn_size * 3) / 2f);
		int s_tp = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - left_my_size * 2 - btn_size * 4) / 3f);

		// 数字键盘位于第二屏
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 3; j++) {
				// k starts at 1 here. k 1 to 9 get the labels 1 to 9, k 11 labels the middle of
				// the last row 0, and k 10 and 12 stay blank. The resulting labels match the
				// set-top box pad.
				k = j + (i * 3) + 1;
				String ts = "";
				if (k < 10) {
					ts = String.format("%d", k);
				} else if (k == 0xB) {
					ts = "0";
				}

				// All 12 keys are added. The y offset of REALSCREEN_HEIGHT puts them on the second
				// page.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_ROUND_BTN, ts, left_my_size + (j * btn_size) + (j * s_lt),
						left_my_size + (i * btn_size) + (i * s_tp) + GlobalVariable.REALSCREEN_HEIGHT, btn_size, btn_size, "",
						KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}
		}


		// 添加默认的快捷键
		if(!isCustom){
			int[] keyType = new int[]{3, 1, 5, 7};
			// The second quick key uses the text_mute label. The types are cast to byte unchanged
			// and the last byte is 0.
			String[] keyName = new String[] {mContext.getResources().getString(R.string.text_default_tv_power),
			                        mContext.getResources().getString(R.string.text_mute),
			                        mContext.getResources().getString(R.string.text_default_tv_ch_plus),
			                        mContext.getResources().getString(R.string.text_default_tv_ch_minus)
			                       };
			for (i = 0; i < 4; i++) {
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}

		}
	}

	// 电视面板默认按键数据
	public static void createRCTVLibDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		int left;
		int top;
		int px;
		int py;

		// Same grid as the other TV panel: left 71, px 181, py 169, a pad centre of 784 and a half
		// side of 252 on 1080x1920.
		left = (int) Math.rint(0.065471551 * GlobalVariable.REALSCREEN_WIDTH);
		px = (int) ((GlobalVariable.REALSCREEN_WIDTH - (left * 5)) / 4d);
		py = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (px * 5)) / 6d);

		// 方向键中心纵坐标
		top = (int) Math.rint(py * 2.5f + px * 2);

		// 方向键区域的半边长
		int left_py = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - (left * 3) - px * 2) / 2f);

		// 三列按键之间的间距
		int a_left = (GlobalVariable.REALSCREEN_WIDTH - left * 2 - px * 3) / 2;

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MUTE, "", left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_AVTV, "", left + px + a_left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, "", left + px * 2 + a_left * 2, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_UP, "", left, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_UP, "", left + px * 2 + a_left * 2, py * 2 + px, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_DOWN, "", left, px * 2 + py * 3, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_CH_DOWN, "", left + px * 2 + a_left * 2, py * 3 + px * 2, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Menu is placed at y = 3px + 6py = 1557, lower than sleep and mode at 3px + 4py =
			// 1219.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MENU, mContext.getResources().getString(R.string.text_default_tv_menu),
					 left, px * 3 + py * 6, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Sleep sits at x = left + px = 252.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SLEEP, mContext.getResources().getString(R.string.text_default_tv_sleep),
					left * 1 + px, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);

			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The CTL_MODE key carries the screen label at x = 4 * left + 2px = 646.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_MODE, mContext.getResources().getString(R.string.text_default_tv_screen), left * 4 + px * 2, px * 3 + py * 4, px, px, "",
					KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{

			// The CTL_SET key carries the mode label in the right column, x 827, on the same lower
			// line as menu.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SET, mContext.getResources().getString(R.string.text_default_tv_mode),
					left * 4 + px * 3, px * 3 + py * 6, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The direction pad is identical to the one on the other TV panel.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_DIR, "", (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2f) - left_py, top - left_py,
			                               left_py * 2, left_py * 2, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}


		//按键功能
		int i = 0, j = 0, k = 0;

		int r_btn_size = (int) Math.rint(0.2309f * GlobalVariable.REALSCREEN_WIDTH);			//圆形按键尺寸
		// The outer margin is 101 on 1080 wide and the key size 249.
		int r_my_height = (int) Math.rint(0.09375 * GlobalVariable.REALSCREEN_WIDTH);
		// The vertical gap for four rows is rint(722 / 3) = 241.
		int r_btn_height= (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - r_my_height * 2
				- r_btn_size * 4) / 3f);														//纵向按键距离px
		// The horizontal gap for three columns is rint(131 / 2) = 66.
		int r_btn_width = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - r_my_height * 2
				- r_btn_size * 3) / 2f);														//横向按键距离px

		// 数字键盘位于第二屏
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 3; j++) {
				// k 1 to 9 get the labels 1 to 9, 10 gets 0 and 11 gets "--". At 12 the break
				// leaves the inner loop before a key is created; that is the final pass of both
				// loops, so this pad has 11 keys, with 0 and -- in the first two columns of the
				// last row.
				k = j + (i * 3) + 1;
				String ts = "";

				if (k < 10) {
					ts = String.format("%d", k);
				} else if (k == 0xA) {
					ts = "0";
				} else if (k == 0xB) {
					ts = "--";
				} else if (k == 0xC) {
					break;
				}

				// x = 101 + j * (249 + 66); y starts at 101 + 1920 = 2021 and adds 490 per row.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_ROUND_BTN, ts, r_my_height + ((j) * r_btn_size) + (j * r_btn_width),
						( r_my_height+ (i * r_btn_height) + (i * r_btn_size)) + GlobalVariable.REALSCREEN_HEIGHT,
						r_btn_size, r_btn_size, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}
		}


		// 添加默认的快捷键
		if(!isCustom){
			// The last QuickKeyInfo byte repeats keyType for each entry here, while several other
			// panels pass 0.
			int keyType[] = {0, 0x25, 0x23, 0x24};
			String keyName[] = {mContext.getResources().getString(R.string.text_default_tv_power),
			                    mContext.getResources().getString(R.string.text_mute),
			                    mContext.getResources().getString(R.string.text_default_tv_ch_plus),
			                    mContext.getResources().getString(R.string.text_default_tv_ch_minus)
			                   };
			for (i = 0; i < 4; i++) {
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)keyType[i]);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}

		}
	}

	// 空调面板默认按键数据
	public static void createAirDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		{
			int left;
			int py;
			int px;
			int space;

			// Same two-column grid as the custom panel: left 159 as both margin and column gap,
			// and a key side of 301 on 1080 wide.
			left = (int) Math.rint(0.147201871 * GlobalVariable.REALSCREEN_WIDTH);
			px = (GlobalVariable.REALSCREEN_WIDTH - (left * 3)) / 2;
			py = px;
			// Three rows with four equal gaps give space = 254 and rows at y 254, 809 and 1364 on
			// 1920 high.
			space = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (py * 3)) / 4f);
			// 按键D1
			{
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_HEAT, mContext.getResources().getString(R.string.text_default_ac_heat), left, space, px, py, "",
						KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			// 按键D2
			{
				// The right column starts at left + px + left = 619.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_COOL, mContext.getResources().getString(R.string.text_default_ac_cool), left + px + left, space, px,
						py, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			// 按键D3
			{
				// The second row is one key and one gap lower: 254 + 301 + 254 = 809.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_COOL_WIND, mContext.getResources().getString(R.string.text_default_ac_wind), left, space + px + space,
						px, py, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			// 按键D4
			{
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_DRY, mContext.getResources().getString(R.string.text_default_ac_dry), left + px + left, space + px
						+ space, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			// 按键D5
			{
				// The third row adds another key and gap: 1364. Power lands in the right column of
				// this row.
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, mContext.getResources().getString(R.string.text_default_ac_auto), left, space + px + space
						+ py + space, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			// 按键D6
			{
				RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, mContext.getResources().getString(R.string.text_default_tv_power), left + px + left, space
						+ px + space + py + space, px, py, "", KeyCtlState.CTL_STATE_NOTHING);
				GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
			}

			//按键类型/功能
			if(!isCustom){
				int keyType[] = {6, 2, 1, 3};
				// Context.getString returns the same resource text as getResources().getString
				// used elsewhere in this class. The names pair with keyType by index.
				String keyName[] = {mContext.getString(R.string.text_default_tv_power), mContext.getString(R.string.text_default_ac_cool),
				                    mContext.getString(R.string.text_default_ac_heat), mContext.getString(R.string.text_default_ac_wind)
				                   };

				for (int i = 0; i < 4; i++) {
					QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
					GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
				}
			}

		}
	}

	// 空气净化器面板默认按键数据
	public static void createRCAirClearDefault(Context mContext, int roomId, int tarId, boolean isCustom) {
		int height;
		// Uses the same geometry as the fan panel: top margin 77, key side 346, side inset 125 and
		// row gap res = 160 on 1080x1920.
		height = (int) Math.rint(0.0399 * GlobalVariable.REALSCREEN_HEIGHT);

		int img_height = (int) Math.rint(0.1802 * GlobalVariable.REALSCREEN_HEIGHT);

		int btn_height = (int) Math.rint(0.1802 * GlobalVariable.REALSCREEN_HEIGHT);
		int btn_left = (int) Math.rint(0.1153 * GlobalVariable.REALSCREEN_WIDTH);

		int y_space = (int) Math.rint(0.0718 * GlobalVariable.REALSCREEN_HEIGHT);
		height += img_height;
		height += btn_height;
		height += btn_height;
		height += btn_height;
		// Same leftover split as for the fan: (1920 - 1461 - 138) / 2 = 160, added before the
		// second and third rows.
		int res = (GlobalVariable.REALSCREEN_HEIGHT - height - y_space) / 2;

		height = (int) Math.rint(0.0399 * GlobalVariable.REALSCREEN_HEIGHT);
		{
			// The power key is centred at x 367 and y 77.
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, mContext.getResources().getString(R.string.text_default_tv_power),
			                               (GlobalVariable.REALSCREEN_WIDTH - img_height) / 2, height, img_height, img_height, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		// The first row starts right under power at y 423, with timing on the left and sleep on
		// the right.
		height += img_height;
		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_TIME, mContext.getResources().getString(R.string.text_default_fan_timing), btn_left, height,
					btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_SLEEP, mContext.getResources().getString(R.string.text_default_tv_sleep),
			                               GlobalVariable.REALSCREEN_WIDTH - btn_left - btn_height, height, btn_height, btn_height, "",
			                               KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		// The second row is at 423 + 346 + 160 = 929, holding wind speed and the CTL_O2 key with
		// the anion label.
		height += btn_height;
		height += res;
		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_WIND_SPEED, mContext.getResources().getString(R.string.text_default_fan_speed), btn_left, height,
					btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_O2, mContext.getResources().getString(R.string.text_default_air_anion), GlobalVariable.REALSCREEN_WIDTH
					- btn_left - btn_height, height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		// The third row is at 1435, holding the CTL_REPEAT key with the cleansing label and the
		// CTL_AUTO key with the smart label.
		height += btn_height;
		height += res;
		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_REPEAT, mContext.getResources().getString(R.string.text_default_air_cleansing), btn_left, height,
			                               btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			RcKeyInfo info = new RcKeyInfo(0, KeyCtlType.CTL_AUTO, mContext.getResources().getString(R.string.text_default_air_smart), GlobalVariable.REALSCREEN_WIDTH
					- btn_left - btn_height, height, btn_height, btn_height, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		//按键类型/功能
		if(!isCustom) {
			int keyType[] = {1, 0x24, 0x10, 0x18};
			// The names follow the order of keyType; the last byte is 0 for every entry.
			String keyName[] = {mContext.getResources().getString(R.string.text_default_tv_power), mContext.getResources().getString(R.string.text_default_tv_sleep),
			                    mContext.getResources().getString(R.string.text_default_air_cleansing), mContext.getResources().getString(R.string.text_default_air_smart)
			                   };

			for (int i = 0; i < 4; i++) {
				QuickKeyInfo info = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte)keyType[i], (byte)0);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, info);
			}
		}
	}

	// IPTV面板默认按键数据
	public static void createRCIpTvDefault(Context mContext, int roomId, int tarId, boolean isCustom,RcSubtype subtype) {

		int left = (int) Math.rint(0.065471551 * GlobalVariable.REALSCREEN_WIDTH);
		int px = (int) ((GlobalVariable.REALSCREEN_WIDTH - (left * 5)) / 4d);
		// Unlike the TV grids, py reserves six key heights: (1920 - 6 * 181) / 6 = 139. The pad
		// centre then becomes rint(139 * 2.5 + 362) = rint(709.5) = 710, rounded half to even, so
		// the pad spans y 458 to 962.
		int py = (int) Math.rint((GlobalVariable.REALSCREEN_HEIGHT - (px * 6)) / 6d);
		// 方向键中心纵坐标
		int top = (int) Math.rint(py * 2.5f + px * 2);
		// 方向键区域的半边长
		int left_py = (int) Math.rint((GlobalVariable.REALSCREEN_WIDTH - (left * 3) - px * 2) / 2f);
		// 三列按键之间的间距
		int b_left = (GlobalVariable.REALSCREEN_WIDTH - left * 2 - px * 3) / 2;

		RcKeyInfo info;

		// Power goes in the top-left and setting in the right column at 827, both on the first row
		// at y = py = 139.
		info = new RcKeyInfo(0, KeyCtlType.CTL_SWITCH, mContext.getResources().getString(R.string.text_switch), left, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
		GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);

		info = new RcKeyInfo(0, KeyCtlType.CTL_SET, mContext.getResources().getString(R.string.text_default_tv_setting), left + px * 2 + b_left * 2, py, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
		GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);

		//按键D (上下左右)
		info = new RcKeyInfo(0, KeyCtlType.CTL_DIR, "", (int) Math.rint(GlobalVariable.REALSCREEN_WIDTH / 2f) - left_py, top - left_py,
		                     left_py * 2, left_py * 2, "", KeyCtlState.CTL_STATE_NOTHING);
		GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);

		{
			// The fourth row sits at y = 3px + 4py = 543 + 556 = 1099. The CTL_EXIT key carries
			// the home label on the left.
			info = new RcKeyInfo(0, KeyCtlType.CTL_EXIT, mContext.getResources().getString(R.string.text_default_tv_home), left, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Back takes the middle column at x = left + px + b_left = 449.
			info = new RcKeyInfo(0, KeyCtlType.CTL_RETURN, mContext.getResources().getString(R.string.text_default_tv_back), left + px + b_left, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// Menu goes in the right column: left * 4 + px * 3 = 827.
			info = new RcKeyInfo(0, KeyCtlType.CTL_MENU, mContext.getResources().getString(R.string.text_default_tv_menu), left * 4 + px * 3, px * 3 + py * 4, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			// The volume keys sit on the fifth row at y = 4px + 5py = 1419, in the outer columns
			// only.
			info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_UP, mContext.getResources().getString(R.string.text_default_tv_vol_plus), left, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		{
			info = new RcKeyInfo(0, KeyCtlType.CTL_VOL_DOWN, mContext.getResources().getString(R.string.text_default_tv_vol_minus), left * 4 + px * 3, px * 4 + py * 5, px, px, "", KeyCtlState.CTL_STATE_NOTHING);
			GlobalVariable.mRoomsHandle.addOneRcKey(roomId, tarId, info);
		}

		if(!isCustom){
			int[] keyType;

			// The subtype chooses the keyType set. With IPTV_CODE the last byte repeats keyType;
			// otherwise it is 0.
			if(subtype == RcSubtype.RC_SUBTYPE_IPTV_CODE){
				keyType = new int[]{0, 8, 9, 10};
			}else{
				keyType = new int[]{1, 5, 7, 8};
			}

			// The names pair by index with whichever keyType set was chosen.
			String[] keyName = new String[]{
					mContext.getResources().getString(R.string.text_default_tv_power),
					mContext.getResources().getString(R.string.text_default_tv_back),
					mContext.getResources().getString(R.string.text_default_tv_vol_plus),
					mContext.getResources().getString(R.string.text_default_tv_vol_minus)
			};

			for (int i = 0; i < 4; i++) {
				int style;
				if(subtype == RcSubtype.RC_SUBTYPE_IPTV_CODE){
					style = keyType[i];
				}else{
					style = 0;
				}
				QuickKeyInfo mQuickKeyInfo = new QuickKeyInfo(0, (byte)(i + 1), keyName[i], (byte) keyType[i], (byte)style);
				GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, tarId, mQuickKeyInfo);
			}
		}
	}
}
