/*
 * Looks up and adds buttons in the room held in GlobalVariable.mCurrentRoomInfo. The two checks
 * scan that room's cached button list: one matches by slave id and button type, the other by
 * device MD5 compared as strings. addRoomCodeButton maps a remote type to a subtype and device
 * data, then reloads the cached list from mRoomsHandle. It places the new button after the last
 * one's order, registers the key file with the host for every type except 3, and returns the add
 * result.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;

import com.sylarex.mythinker.MD5Generator;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.RcCodeInfo;
import com.gl.RcIrCarrier;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;
import com.gl.ThinkerAirCodeInfo;

public class RoomButtonUtils {
    /**
     * Returns true when any button in the current room's cached list matches both the type and the
     * slave id, and false for an empty list. The list is not reloaded here, so it reflects
     * whatever was last loaded.
     */
    public static boolean isSameButton(byte slaveId, RoomButtonTypeDefine roomButtonType) {
        for (RoomButtonInfo rbutton : GlobalVariable.mCurrentRoomInfo.roomButtonInfoList) {
            if (rbutton.getRoomButtonType() == roomButtonType && rbutton.getRoomButtonSlaveId() == slaveId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the given MD5 and each button's device MD5 with MD5Generator.bytes2String, compares
     * the strings, and stops at the first match.
     */
    public static boolean isSameSocketButton(byte[] md5) {
        boolean isExit = false;
        String md5str = MD5Generator.bytes2String(md5);
        for (RoomButtonInfo rbutton : GlobalVariable.mCurrentRoomInfo.roomButtonInfoList) {
            if (MD5Generator.bytes2String(rbutton.getRoomButtonDevMd5()).equals(md5str)) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * type selects the remote kind: 0 air, 1 tv, 2 stb, 3 iptv. Any other value keeps a zero
     * subtype and button type, with the air defaults for devType and dataType. codeName, the
     * model's key file and key sequence, and codeValue become the RcCodeInfo attached to the
     * button.
     */
    public static int addRoomCodeButton(Context context, int type, String deviceName, String codeName, String codeValue, ModelTableData modelTableData) {

        // add code data
        byte subType = 0;
        byte buttonType = 0;
        String devType = "空调";
        int dataType = 1;
        switch (type) {
            case 0: //air
                subType = (byte) RcSubtype.RC_SUBTYPE_AIR_CODE.ordinal();
                buttonType = 1;
                devType = "空调";
                dataType = 1;
                break;
            case 1://tv
                subType = (byte) RcSubtype.RC_SUBTYPE_TV_CODE.ordinal();
                buttonType = 2;
                devType = "电视";
                dataType = 2;
                break;
            case 2://stb
                subType = (byte) RcSubtype.RC_SUBTYPE_STB_CODE.ordinal();
                // For type 2 the deviceName passed in is replaced by the text_stb string resource.
                deviceName = context.getResources().getString(R.string.text_stb);
                buttonType = 2;
                dataType = 3;
                devType = "机顶盒";
                break;
            case 3://iptv
                subType = (byte) RcSubtype.RC_SUBTYPE_IPTV_CODE.ordinal();
                buttonType = 1;
                devType = "iptv";
                dataType = 7;
                break;
            default:
                break;
        }

        // add ir_code detail data
        RcCodeInfo codeData = new RcCodeInfo(codeName, modelTableData.m_keyfile, modelTableData.m_key_sequence, codeValue);

        // add button data
        GlobalVariable.mCurrentRoomInfo.roomButtonInfoList = GlobalVariable.mRoomsHandle.getRoomButtonList(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId());
        // The new order is the last listed button's order plus one, e.g. a last order of 4 gives
        // 5, and an empty room gives 0. The byte cast wraps past 127.
        byte order = 0;
        if (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() > 0) {
            order = (byte) (GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.get(GlobalVariable.mCurrentRoomInfo.roomButtonInfoList.size() - 1).getRoomButtonOrder() + 1);
        }
        RoomButtonInfo info = new RoomButtonInfo(0, order, RoomButtonTypeDefine.DB_CODE_RC, subType, deviceName, false, "", false, (byte) 0, (byte) 0, new byte[16], buttonType, RcIrCarrier.CARRIER_38, true, codeData);

        // Type 3 buttons skip the host registration. The other types send the key file under the
        // room's IR device id with action value 1.
        if (type != 3) {
            // add code to device data
            ThinkerAirCodeInfo mDatabaseAirKeyInfo = new ThinkerAirCodeInfo((byte) 0, GlobalVariable.mCurrentRoomInfo.roomInfo.getIrDevId(), (short) codeData.getRcCodeKeyFile(), devType, (byte) dataType);
            GlobalVariable.mThinkerHandle.thinkerDbDevAct(GlobalVariable.mCurrentHost.getDevId(), mDatabaseAirKeyInfo, (byte) 1);
        }
        // Returns whatever addRoomButton reports for the current room id.
        return GlobalVariable.mRoomsHandle.addRoomButton(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), info);

    }

}
