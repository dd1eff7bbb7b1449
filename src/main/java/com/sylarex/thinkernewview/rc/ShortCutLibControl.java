/*
 * Sends one air-conditioner wind-speed step through the infrared code library, showing only a
 * blank view, then closes. onCreate loads the stored AC state of the current room button into
 * pointer, advances the wind setting, saves it back and marks the pressed key as wind. It then
 * calls sendIRLibCode, which picks the target id, opens the remote's code database and asks
 * getIRLibRealCode for the code bytes. That method turns the state in pointer into a code index
 * based on the remote's code sequence, using getP14RealIndex for sequence 14. The resulting bytes
 * go to the current host through the shared thinker handle.
 */
package com.sylarex.thinkernewview.rc;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.data.IRLibRCDBManager;
import com.sylarex.thinkernewview.util.ACIRCodePointData;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.gl.AcStateInfo;
import com.gl.RcCodeInfo;
import com.gl.RoomButtonInfo;

import java.io.File;

public class ShortCutLibControl extends AppCompatActivity {

    /**
     * AC state plus the pressed key, shared by the methods below. It is created by
     * setLibViewsLayout, so it is null until that runs.
     */
    private ACIRCodePointData pointer;

    /**
     * Maps the pressed key to a slot from 0 to 13, also using mode, wind or swing where they
     * matter. Power is 0; modes 0 to 4 give 1 to 5; temperature gives 6 when temp is positive and
     * 7 otherwise. Wind 0 to 3 gives 8 to 11, and swing gives 12 when cWinddir is 0 and 13
     * otherwise. Unlisted keys or values leave key at -1. The slot indexes set1, and that char is
     * returned as an int.
     */
    public int getP14RealIndex(ACIRCodePointData point, int temp) {
        char[] set1 = {};
        int key = -1;
        switch (point.cKey) {
            case 0://开关键
                key = 0;
                break;
            case 1://模式键
                switch (point.cMode) {
                    case 0://自动
                        key = 1;
                        break;
                    case 1://制冷
                        key = 2;
                        break;
                    case 2://制热
                        key = 3;
                        break;
                    case 3://除湿
                        key = 4;
                        break;
                    case 4://送风
                        key = 5;
                        break;
                    default:
                        break;
                }
                break;
            case 2://温度键
                key = temp > 0 ? 6 : 7;
                break;
            case 3://风速键
                switch (point.cWind) {
                    case 0://自动
                        key = 8;
                        break;
                    case 1://高风
                        key = 9;
                        break;
                    case 2://中风
                        key = 10;
                        break;
                    case 3://低风
                        key = 11;
                        break;
                    default:
                        break;
                }
                break;
            case 4://扫风键
                key = point.cWinddir == 0 ? 12 : 13;
                break;
            default:
                break;
        }
        return set1[key];
    }

    /**
     * Only code sequences 15000, 3000 and 14 yield an index; for any other sequence pointIndex is
     * still -1 when the key code is looked up. For 15000 and 3000 the state is first reduced to a
     * code table number, then translated to a point index through IRLibDBManager.
     */
    public byte[] getIRLibRealCode(RoomButtonInfo info, IRLibRCDBManager dbManager, ACIRCodePointData data, int temp) {
        RcCodeInfo rcCodeInfo = info.getRoomButtonRcCodeInfo();
        int codeTableNum = -1;
        if (rcCodeInfo.mRcCodeSquency == 15000) {
            codeTableNum = LibRcCodeUtil.getP15000ACIndex(data);
        } else if (rcCodeInfo.mRcCodeSquency == 3000) {
            codeTableNum = LibRcCodeUtil.getP3000ACIndex(data);
        }
        IRLibDBManager libDbManager = new IRLibDBManager(this);
        int pointIndex = -1;
        if (rcCodeInfo.mRcCodeSquency == 15000) {
            pointIndex = libDbManager.getP15000Index(codeTableNum);
        } else if (rcCodeInfo.mRcCodeSquency == 3000) {
            pointIndex = libDbManager.getP3000Index(codeTableNum);
        } else if (rcCodeInfo.mRcCodeSquency == 14) {
            pointIndex = getP14RealIndex(data, temp);
        }
        String codes = dbManager.getIRLibKeyCode(pointIndex);
        // The stored code string is turned into bytes using the remote's code model and its rules.
        byte[] fixedCodes = LibRcCodeUtil.codeTranslate(rcCodeInfo.mRcCodeModel, codes, rcCodeInfo.getRcCodeRules());
        return fixedCodes;
    }

    /**
     * tid prefers the room's RF device id and falls back to oldTid only when that id is 0. ctrlWay
     * is passed on as the temperature direction used for sequence 14.
     */
    public void sendIRLibCode(short sliderType, byte oldTid, int ctrlWay, RoomButtonInfo rbInfo) {
        byte tid = 0;
        if (GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId() != 0) {
            tid = GlobalVariable.mCurrentRoomInfo.roomInfo.getRfDevId();
        } else {
            tid = oldTid;
        }
        String dbFileName = String.format("", rbInfo.getRoomButtonRcCodeInfo().mRcCodeKeyFile);
        File dbFile = getDatabasePath(dbFileName);
        // When the database file is absent, nothing is sent.
        if (dbFile.exists()) {
            IRLibRCDBManager dbManager = new IRLibRCDBManager(this, dbFileName);
            byte[] realCode = getIRLibRealCode(rbInfo, dbManager, pointer, ctrlWay);
            // The bytes are wrapped with tid and the button type, then sent with the constant 41.
            realCode = GLUtilsFunc.sendTestIrCode(realCode, tid, rbInfo.mRoomButtonType);
            GlobalVariable.mThinkerHandle.thinkerSendButtonCode(GlobalVariable.mCurrentHost.getDevId(), realCode, (byte) 41);
        }
    }

    /**
     * Copies switch, mode, temperature, wind and swing from the stored AC state of the given
     * button in the current room into a new pointer. cKey is not set here and is left to the
     * caller.
     */
    public void setLibViewsLayout(RoomButtonInfo buttonInfo) {
        pointer = new ACIRCodePointData();
        AcStateInfo info = GlobalVariable.mRoomsHandle.getAcState(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), buttonInfo.getRoomButtonId());
        pointer.cOnoff = info.mAcStateSwitch;
        pointer.cMode = info.mAcStateMode;
        pointer.cTemp = info.mAcStateTemp;
        pointer.cWind = info.mAcStateWind;
        pointer.cWinddir = info.mAcStateWindDir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        setLibViewsLayout(GlobalVariable.mCurrentRoomInfo.roomButtonInfo);
        //　风力调节数字需加１
        if (pointer.cWind == 3) {
            pointer.cWind = 0;
        } else {
            pointer.cWind++;
        }
        int buttonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        // The new wind value is saved before the code is sent, so the stored state advances even
        // when no database file is found.
        GlobalVariable.mRoomsHandle.updateAcWind(roomId, buttonId, (byte) pointer.cWind);
        pointer.cKey = 3; //风力调节
        // For sequence 14, ctrlWay 0 would pick temperature slot 7, but with cKey 3 only the wind
        // value decides the slot.
        sendIRLibCode((short) 0, (byte) 0, 0, GlobalVariable.mCurrentRoomInfo.roomButtonInfo);
        finish();
    }

}
