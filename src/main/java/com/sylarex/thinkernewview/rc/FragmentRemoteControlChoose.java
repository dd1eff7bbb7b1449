/*
 * Builds a remote-control key picker for the room button held in GlobalVariable.mCurrentRoomInfo
 * and hands the chosen key back to the host activity through result codes and the shared
 * GlobalVariable.ItemExecuteData or mCurrentExecuteData. showButtons starts LoadResourceRunnable
 * on a background thread; addAllview posts one mHandler message per key, and the main thread then
 * positions each BaseView, wires its click listener and adds its label. For database-coded air
 * conditioner buttons, downloadIRLib first makes sure the code-library database exists,
 * downloading it with DownloadFileRunnable, which reports back through the same Handler.
 * setLibViewsLayout then builds an AC panel whose buttons edit the shared ACIRCodePointData
 * pointer and turn it into IR bytes. TV, set-top box and IPTV keys are resolved through
 * performTVSTBIRLib and getTVSTBLibRealCode. setTitleView must have supplied mViewBar before the
 * AC panel is built, because the panel hooks the bar's right action.
 */
package com.sylarex.thinkernewview.rc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarex.thinernewview.router.data.GlobalVars;
import com.sylarex.thinkernewview.BuildConfig;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.IRLibDBManager;
import com.sylarex.thinkernewview.data.IRLibRCDBManager;
import com.sylarex.thinkernewview.tusi.ProgressTool;
import com.sylarex.thinkernewview.tusi.ProgressToolOption;
import com.sylarex.thinkernewview.util.ACIRCodePointData;
import com.sylarex.thinkernewview.util.DensityUtil;
import com.sylarex.thinkernewview.util.GLUtilsFunc;
import com.sylarex.thinkernewview.util.LibRcCodeUtil;
import com.sylarex.thinkernewview.util.RcCreateUtils;
import com.sylarex.thinkernewview.util.TVSTBUtil;
import com.sylarex.thinkernewview.util.ToastUtils;
import com.sylarex.thinkernewview.views.BaseView;
import com.sylarex.thinkernewview.views.GYDirController;
import com.sylarex.thinkernewview.views.GYRoundShapeButton;
import com.sylarex.thinkernewview.views.LandGYDirController;
import com.sylarex.thinkernewview.views.PNGView;
import com.gl.AcStateInfo;
import com.gl.KeyCtlState;
import com.gl.KeyCtlType;
import com.gl.QuickKeyInfo;
import com.gl.RcCodeInfo;
import com.gl.RcKeyInfo;
import com.gl.RcKeyStateInfo;
import com.gl.RcSubtype;
import com.gl.RoomButtonInfo;
import com.gl.RoomButtonTypeDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FragmentRemoteControlChoose extends Fragment {
    /**
     * Launch intent whose extras select the mode: "ispm25", the "changeRCroperties" quick-button
     * mode, and a boolean flag that routes TV/STB/IPTV clicks to the code library.
     */
    private Intent intent;
    /**
     * When true, clicks on learned keys also go through roomCheckKeyCodeType and are refused
     * unless it returns 1.
     */
    private boolean isPm25;
    /**
     * Label arrays loaded in onCreateView. performTVSTBIRLib reads them at fixed positions, up to
     * stbName[32] and tvName[28], so the resource arrays need at least 33 and 29 entries.
     */
    private String[] stbName;
    private String[] tvName;
    private Context mContext;
    private View mSearchView;
    /**
     * Assigned in showButtons from the inflated layout. svChild is the RelativeLayout that
     * receives every key view, label and AC panel view.
     */
    private MyScrollView sv;
    private RelativeLayout svChild;
    /**
     * Copied into each component's rcInfo by mHandler and updated field by field in
     * onActivityResult when the result code is 8.
     */
    private RCInfo chooseInfo;
    private ProgressTool progressTool;
    /**
     * Key views in the order getAllRcKeys returned them. Handler messages carry indexes into this
     * list, so it is cleared before each rebuild, and stale indexes are dropped by the size check
     * in mHandler.
     */
    private List<BaseView> allBaseViews = new ArrayList<BaseView>();

    public LayoutInflater inflaterx = null;
    public int pos;

    /**
     * Message codes for mHandler: one key view ready to lay out, library download finished,
     * library download failed.
     */
    private final int MESSAGE_UPDATE_COMPONENT = 1;
    private final int MESSAGE_DOWNIRLIB_SUCCESS = 2;
    private final int MESSAGE_DOWNIRLIB_FAIL = 3;

    /**
     * Current air conditioner state edited by the AC panel. cKey records which control was pressed
     * last: 0 switch, 1 mode, 2 temperature, 3 wind speed, 4 wind direction. getIRLibRealCode
     * reads it to pick the code row.
     */
    private ACIRCodePointData pointer;
    private boolean onlyLoadOnceAir = false;
    /**
     * Set by the temperature button's touch listener on ACTION_DOWN and read by its click
     * listener, which fires after the release. It keeps its last value when a press lands outside
     * the button.
     */
    private int clickStatus;//0 nothing; 1 add; 2 reduce;


    /**
     * Stores the launch intent and reads the "ispm25" extra, which defaults to false.
     */
    public FragmentRemoteControlChoose(Intent intent) {
        this.intent = intent;
        isPm25 = intent.getBooleanExtra("ispm25", false);
    }

    /**
     * Picks a slot from 0 to 13 out of the pressed control and the state. The switch gives 0.
     * Modes 0–4 give 1–5. Temperature gives 6 when winddir is positive and 7 otherwise. Wind
     * speeds 0–3 give 8–11. Wind direction gives 12 when cWinddir is 0 and 13 otherwise. Unknown
     * values leave -1. For example, cKey 1 with cMode 2 gives 3. getIRLibRealCode calls this for
     * sequence 14 and passes its flag as winddir. Every caller shown passes 0, so temperature
     * presses resolve to slot 7.
     */
    public int getP14RealIndex(ACIRCodePointData pointer, int winddir) {
        int index = -1;
        char[] P12 = {};
        switch (pointer.cKey) {
            case 0:
                index = 0;
                break;
            case 1:
                switch (pointer.cMode) {
                    case 0:
                        index = 1;
                        break;
                    case 1:
                        index = 2;
                        break;
                    case 2:
                        index = 3;
                        break;
                    case 3:
                        index = 4;
                        break;
                    case 4:
                        index = 5;
                        break;
                    default:
                        break;

                }
                break;
            case 2:
                if (winddir > 0) {
                    index = 6;
                } else {
                    index = 7;
                }
                break;
            case 3:
                switch (pointer.cWind) {
                    case 0:
                        index = 8;
                        break;
                    case 1:
                        index = 9;
                        break;
                    case 2:
                        index = 10;
                        break;
                    case 3:
                        index = 11;
                        break;
                    default:
                        break;

                }
                break;
            case 4:
                if (pointer.cWinddir == 0) {
                    index = 12;
                } else {
                    index = 13;
                }
                break;
            default:
                break;
        }
        return P12[index];
    }



    /**
     * Each of these three helpers opens a new IRLibDBManager on the activity and maps a zero-based
     * key position through the TV (P38), STB (P64) or IPTV (P12) table. getTVSTBLibRealCode
     * subtracts one from the result to get the database row.
     */
    public int getP38RealIndex(int index) {
        return new IRLibDBManager(getActivity()).getP38Index(index);
    }

    public int getP64RealIndex(int index) {
        return new IRLibDBManager(getActivity()).getP64Index(index);
    }

    public int getP12RealIndex(int index) {
        return new IRLibDBManager(getActivity()).getP12Index(index);
    }
    /**
     * Turns a pressed key into library code bytes. It maps the view's key type to a one-based
     * position in the subtype's key list; direction pads also use viewRealState and round buttons
     * use their digit name. It sets viewName to a fixed label from stbName or tvName and fetches
     * bytes with getTVSTBLibRealCode. For example, CTL_VOL_UP on a set-top box uses position 16
     * and label stbName[15]. Keys with no mapping for the subtype leave sendata null, and then
     * nothing is returned to the caller.
     */
    public void performTVSTBIRLib(RcSubtype subtype, BaseView view) {
        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
        byte[] sendata = null;
        // The local variable has the same name as the enum type. The comparisons below, such as
        // KeyCtlType.CTL_MUTE, are static accesses through that variable, so they still compare
        // against the enum constants.
        KeyCtlType KeyCtlType = view.rcKeyInfo.getKeyType();
        if (KeyCtlType == KeyCtlType.CTL_MUTE) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 38, subtype);
            } else if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 34, subtype);
            }
            // The label is applied whatever the subtype, even when no code was found, such as mute
            // on IPTV.
            view.viewName = stbName[32];
        } else if (KeyCtlType == KeyCtlType.CTL_AVTV) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                // AV/TV exists only for TV. Its label is cleared rather than taken from the
                // arrays.
                view.viewName = "";
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 32, subtype);
            }
        } else if (KeyCtlType == KeyCtlType.CTL_SWITCH) {
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 1, subtype);
                    view.viewName = tvName[0];
                    break;
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 13, subtype);
                    view.viewName = stbName[12];
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 1, subtype);
                    break;
                default:
                    break;
            }
        } else if (KeyCtlType == KeyCtlType.CTL_VOL_UP) {
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 34, subtype);
                    break;
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 16, subtype);
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 10, subtype);
                    break;
                default:
                    break;
            }
            view.viewName = stbName[15];
        } else if (KeyCtlType == KeyCtlType.CTL_VOL_DOWN) {
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 35, subtype);
                    break;
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 17, subtype);
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 11, subtype);
                    break;
                default:
                    break;
            }
            view.viewName = stbName[16];
        } else if (KeyCtlType == KeyCtlType.CTL_DIR) {
            // The direction controller records which arm was touched in viewRealState. Each arm
            // has its own position per subtype; for example, up is TV 26, STB 18, IPTV 2.
            if (view.viewRealState == KeyCtlState.CTL_STATE_UP) {
                switch (subtype) {
                    case RC_SUBTYPE_TV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 26, subtype);
                        view.viewName = tvName[25];
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 18, subtype);
                        view.viewName = stbName[17];
                        break;
                    case RC_SUBTYPE_IPTV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 2, subtype);
                        break;
                    default:
                        break;
                }
            } else if (view.viewRealState == KeyCtlState.CTL_STATE_DOWN) {
                switch (subtype) {
                    case RC_SUBTYPE_TV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 27, subtype);
                        view.viewName = tvName[26];
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 19, subtype);
                        view.viewName = stbName[18];
                        break;
                    case RC_SUBTYPE_IPTV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 3, subtype);
                        break;
                    default:
                        break;
                }
            } else if (view.viewRealState == KeyCtlState.CTL_STATE_LEFT) {
                switch (subtype) {
                    case RC_SUBTYPE_TV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 28, subtype);
                        view.viewName = tvName[27];
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 20, subtype);
                        view.viewName = stbName[19];
                        break;
                    case RC_SUBTYPE_IPTV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 4, subtype);
                        break;
                    default:
                        break;
                }
            } else if (view.viewRealState == KeyCtlState.CTL_STATE_RIGHT) {
                switch (subtype) {
                    case RC_SUBTYPE_TV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 29, subtype);
                        view.viewName = tvName[28];
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 21, subtype);
                        view.viewName = stbName[20];
                        break;
                    case RC_SUBTYPE_IPTV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 5, subtype);
                        break;
                    default:
                        break;
                }
            } else if (view.viewRealState == KeyCtlState.CTL_STATE_CENTER) {
                switch (subtype) {
                    case RC_SUBTYPE_TV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 33, subtype);
                        break;
                    case RC_SUBTYPE_STB_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 22, subtype);
                        break;
                    case RC_SUBTYPE_IPTV_CODE:
                        sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 6, subtype);
                        break;
                    default:
                        break;
                }
                // The centre arm always gets stbName[21] as its label, whatever the subtype,
                // unlike the other arms, which use tvName for TV.
                view.viewName = stbName[21];
            }
        } else if (KeyCtlType == KeyCtlType.CTL_CH_UP) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 24, subtype);
            } else if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 14, subtype);
            }
            view.viewName = stbName[13];
        } else if (KeyCtlType == KeyCtlType.CTL_CH_DOWN) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 23, subtype);
            } else if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 15, subtype);
            }
            view.viewName = stbName[14];
        } else if (KeyCtlType == KeyCtlType.CTL_MENU) {
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 30, subtype);
                    break;
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 24, subtype);
                    view.viewName = stbName[23];
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 7, subtype);
                    view.viewName = stbName[23];
                    break;
                default:
                    break;
            }
        } else if (KeyCtlType == KeyCtlType.CTL_SLEEP) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 5, subtype);
                view.viewName = tvName[4];
            }
        } else if (KeyCtlType == KeyCtlType.CTL_MODE) {
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 31, subtype);
            }
        } else if (KeyCtlType == KeyCtlType.CTL_COLLECT) {
            if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 35, subtype);
            }
        } else if (KeyCtlType == KeyCtlType.CTL_SET) {
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 4, subtype);
                    break;
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 46, subtype);
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 12, subtype);
                    break;
                default:
                    break;
            }
        } else if (KeyCtlType == KeyCtlType.CTL_EXIT) {
            switch (subtype) {
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 23, subtype);
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 8, subtype);
                    break;
                default:
                    break;
            }
        } else if (KeyCtlType == KeyCtlType.CTL_RETURN) {
            switch (subtype) {
                case RC_SUBTYPE_STB_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 29, subtype);
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 9, subtype);
                    break;
                default:
                    break;
            }
        } else if (KeyCtlType == KeyCtlType.CTL_ROUND_BTN) {
            // Digit keys are matched by their displayed name "0" to "9". On TV, digits 1–9 sit at
            // positions 6–14 and 0 at 16; for example, "5" gives position 10. On STB, digits 1–9
            // sit at 1–9 and 0 at 10. Any other name yields no code.
            if (subtype == RcSubtype.RC_SUBTYPE_TV_CODE) {
                if (view.viewName.equals("0")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 16, subtype);
                } else if (view.viewName.equals("1")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 6, subtype);
                } else if (view.viewName.equals("2")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 7, subtype);
                } else if (view.viewName.equals("3")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 8, subtype);
                } else if (view.viewName.equals("4")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 9, subtype);
                } else if (view.viewName.equals("5")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 10, subtype);
                } else if (view.viewName.equals("6")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 11, subtype);
                } else if (view.viewName.equals("7")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 12, subtype);
                } else if (view.viewName.equals("8")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 13, subtype);
                } else if (view.viewName.equals("9")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 14, subtype);
                }
            } else if (subtype == RcSubtype.RC_SUBTYPE_STB_CODE) {
                if (view.viewName.equals("0")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 10, subtype);
                } else if (view.viewName.equals("1")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 1, subtype);
                } else if (view.viewName.equals("2")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 2, subtype);
                } else if (view.viewName.equals("3")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 3, subtype);
                } else if (view.viewName.equals("4")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 4, subtype);
                } else if (view.viewName.equals("5")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 5, subtype);
                } else if (view.viewName.equals("6")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 6, subtype);
                } else if (view.viewName.equals("7")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 7, subtype);
                } else if (view.viewName.equals("8")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 8, subtype);
                } else if (view.viewName.equals("9")) {
                    sendata = getTVSTBLibRealCode(roomButtonInfo.mRoomButtonRcCodeInfo, 9, subtype);
                }
            }
        }
        // Only a resolved code ends the picker. The view and bytes go into ItemExecuteData and the
        // activity finishes with result 16; otherwise the picker stays open.
        if (sendata != null) {
            GlobalVariable.ItemExecuteData.base = view;
            GlobalVariable.ItemExecuteData.data = sendata;
            getActivity().setResult(16);
            getActivity().finish();
        }
    }

    /**
     * Converts the one-based position to zero-based and names the library database after
     * mRcCodeKeyFile. When that file exists in the app's database directory, it maps the position
     * through the subtype's index table and subtracts one to get the row. It then reads that row's
     * code string and translates it with the code model and rules. For example, STB mute at
     * position 34 becomes index 33 and row getP64RealIndex(33) - 1. Returns null when the database
     * file does not exist.
     */
    public byte[] getTVSTBLibRealCode(RcCodeInfo rcCodeInfo, int index, RcSubtype subtype) {
        index--;
        int keyIndex = 0;
        String irFileName = "";
        switch (subtype) {
            case RC_SUBTYPE_TV_CODE:
                irFileName += String.format("", rcCodeInfo.mRcCodeKeyFile);
                irFileName += "";
                break;
            case RC_SUBTYPE_STB_CODE:
                irFileName += String.format("", rcCodeInfo.mRcCodeKeyFile);
                irFileName += "";
                break;
            case RC_SUBTYPE_IPTV_CODE:
                irFileName += String.format("", rcCodeInfo.mRcCodeKeyFile);
                irFileName += "";
                break;
        }
        // getDatabasePath resolves the name inside the app's private databases directory, the same
        // place DownloadFileRunnable writes the downloaded library.
        File irLibFile = getActivity().getDatabasePath(irFileName);
        byte[] sendata = null;
        if (irLibFile.exists()) {
            IRLibRCDBManager irLibRCDBManager =
                    new IRLibRCDBManager(getActivity(), irFileName);
            switch (subtype) {
                case RC_SUBTYPE_TV_CODE:
                    keyIndex = getP38RealIndex(index) - 1;
                    break;
                case RC_SUBTYPE_STB_CODE:
                    keyIndex = getP64RealIndex(index) - 1;
                    break;
                case RC_SUBTYPE_IPTV_CODE:
                    keyIndex = getP12RealIndex(index) - 1;
                    break;
            }
            String p64CodeTable = irLibRCDBManager.getIRLibKeyCode(keyIndex);
            sendata = LibRcCodeUtil.codeTranslate(rcCodeInfo.mRcCodeModel, p64CodeTable, rcCodeInfo.mRcCodeRules);
        }
        return sendata;
    }

    /**
     * Inflates the picker container and loads the label arrays. It clears GlobalVariable.template
     * and sets GlobalVars.ACTIVITY to 0; onDestroy sets it back to -1. It then configures the
     * progress dialog and scales the key font before showButtons fills the view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mSearchView = inflater.inflate(R.layout.rc_viewpager_layout, null);

        stbName = getResources().getStringArray(R.array.stb_scene_name);
        tvName = getResources().getStringArray(R.array.tv_scene_name);
        GlobalVariable.template = null;
        GlobalVars.ACTIVITY = 0;
        inflaterx = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressTool = new ProgressTool(getActivity());
        ProgressToolOption option = new ProgressToolOption();
        option.longTimeout = 1600;
        option.shortTimeout = 1000;
        option.waittingTimeout = 0;
        option.showImage = true;
        progressTool.setOption(option);
        // The font scales against a 480×800 reference and uses the smaller ratio so text fits both
        // ways. On a 1080×1920 screen the ratios are 2.25 and 2.4, so the size is (int) (2.25 *
        // 12) = 27.
        float ra1 = GlobalVars.REALSCREEN_WIDTH / 480.0f;
        float ra2 = GlobalVars.REALSCREEN_HEIGHT / 800.0f;
        float ra = Math.min(ra1, ra2);
        GlobalVars.COMPONET_FONT_SIZE = (int) (ra * 12.0f);
        // showButtons must run before the listener below, because it is what assigns sv.
        showButtons();
        // On every touch release in the scroll area, all key views redraw their normal background.
        // Returning false leaves the event to the scroll view itself, so scrolling still works.
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View V, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        for (int i = 0; i < allBaseViews.size(); i++) {
                            BaseView tempview = allBaseViews.get(i);
                            tempview.refreshBackground();
                        }
                    }
                }
                return false;
            }
        });
        return mSearchView;
    }

    /**
     * Clears the three status icons, then sets each from the pointer: mode 0–4, wind direction 0–4
     * and wind speed 0–3. A value outside those ranges leaves its icon blank.
     */
    public void changeStatusLogo(ACIRCodePointData mPointer, ImageView modelView, ImageView windDirViewById, ImageView windSpeedViewById) {
        windDirViewById.setBackgroundDrawable(null);
        windSpeedViewById.setBackgroundDrawable(null);
        modelView.setBackgroundDrawable(null);
        switch (mPointer.cMode) {
            case 0: //自动模式
                modelView.setBackgroundResource(R.drawable.irlib_ac_model_auto);
                break;
            case 1: //制冷模式
                modelView.setBackgroundResource(R.drawable.irlib_ac_model_cold);
                break;
            case 2: //除湿模式
                modelView.setBackgroundResource(R.drawable.irlib_ac_model_wet);
                break;
            case 3: //送风模式
                modelView.setBackgroundResource(R.drawable.irlib_ac_model_wind);
                break;
            case 4: //制热模式
                modelView.setBackgroundResource(R.drawable.irlib_ac_model_heat);
                break;
            default:
                break;

        }

        switch (mPointer.cWinddir) {
            case 0:
                windDirViewById.setBackgroundResource(R.drawable.irlib_ac_dir_auto);
                break;
            case 1:
                windDirViewById.setBackgroundResource(R.drawable.irlib_ac_dir_1);
                break;
            case 2:
                windDirViewById.setBackgroundResource(R.drawable.irlib_ac_dir_2);
                break;
            case 3:
                windDirViewById.setBackgroundResource(R.drawable.irlib_ac_dir_3);
                break;
            case 4:
                windDirViewById.setBackgroundResource(R.drawable.irlib_ac_dir_4);
                break;
            default:
                break;

        }

        switch (mPointer.cWind) {
            case 0:
                windSpeedViewById.setBackgroundResource(R.drawable.irlib_ac_wind_speed_auto);
                break;
            case 1:
                windSpeedViewById.setBackgroundResource(R.drawable.irlib_ac_wind_speed1);
                break;
            case 2:
                windSpeedViewById.setBackgroundResource(R.drawable.irlib_ac_wind_speed2);
                break;
            case 3:
                windSpeedViewById.setBackgroundResource(R.drawable.irlib_ac_wind_speed3);
                break;
            default:
                break;

        }
    }

    /**
     * Resets the container, then reads the current button's type and subtype. Only a
     * database-coded air conditioner button goes through downloadIRLib, which may build the AC
     * panel at once when the library is already present. The key loader thread always starts
     * afterwards, so its views are added to svChild after any panel content.
     */
    private void showButtons() {
        allBaseViews.clear();
        sv = (MyScrollView) mSearchView.findViewById(R.id.sv_views);
        svChild = (RelativeLayout) mSearchView.findViewById(R.id.sv_child);
        sv.setVisibility(View.VISIBLE);
        svChild.setVisibility(View.VISIBLE);
        svChild.removeAllViews();

        RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
        int subtypeId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
        // The stored subtype byte is used as an enum ordinal. A value past the last RcSubtype
        // constant throws ArrayIndexOutOfBoundsException.
        RcSubtype subtype = RcSubtype.values()[subtypeId];
        if (roomButtonInfo.getRoomButtonType() == RoomButtonTypeDefine.DB_CODE_RC) {
            if (subtype == RcSubtype.RC_SUBTYPE_AIR_CODE) {
                downloadIRLib(roomButtonInfo);
            }
        }
        Runnable loadResource = new LoadResourceRunnable();
        new Thread(loadResource).start();
    }

    /**
     * Builds the AC panel only when the library database file exists and already has a "code"
     * table. Otherwise it starts a DownloadFileRunnable thread and shows a progress dialog. On a
     * success message the handler calls this method again, so the check repeats against the
     * downloaded file. A failure message only reports the error.
     */
    private void downloadIRLib(RoomButtonInfo roomButtonInfo) {
        RcCodeInfo rcCodeInfo = roomButtonInfo.mRoomButtonRcCodeInfo;
        String irTableName = "";
        irTableName += String.format("", rcCodeInfo.mRcCodeKeyFile);
        File irLibFile = getActivity().getDatabasePath(irTableName);
        if (irLibFile.exists()) {
            IRLibRCDBManager irLibRCDBManager =
                    new IRLibRCDBManager(getActivity(), irTableName);
            if (!irLibRCDBManager.isTableExist("code")) {
                Runnable downFile = new DownloadFileRunnable(rcCodeInfo.mRcCodeKeyFile, "https://downloads.example/smart/down_new_aclib.php");
                new Thread(downFile).start();
                progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip),
                        false, false, null, null, true);
            } else {
                Log.i("test", "");
                setLibViewsLayout(roomButtonInfo);
            }
        } else {
            Runnable downFile = new DownloadFileRunnable(rcCodeInfo.mRcCodeKeyFile, "https://downloads.example/smart/down_new_aclib.php");
            new Thread(downFile).start();
            progressTool.showDialog(getResources().getString(R.string.text_irlib_download_tip), false, false, null, null, true);
        }
    }

    /**
     * Seeds the pointer from the stored AC state of this room and button, then lays out the panel,
     * four buttons, four labels and the temperature rocker in svChild, replacing its previous
     * content. All positions come from screen size; for a 1000×2000 screen, margin is 26, panel
     * height 766 and button side 197.
     */
    public void setLibViewsLayout(final RoomButtonInfo roomButtonInfo) {
        pointer = new ACIRCodePointData();
        AcStateInfo acInfo =
                GlobalVariable.mRoomsHandle.getAcState(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonInfo.getRoomButtonId());
        pointer.cOnoff = acInfo.mAcStateSwitch;
        pointer.cMode = acInfo.mAcStateMode;
        pointer.cTemp = acInfo.mAcStateTemp;
        pointer.cWind = acInfo.mAcStateWind;
        pointer.cWinddir = acInfo.mAcStateWindDir;

        int screenWidth = GlobalVariable.REALSCREEN_WIDTH;
        int screenHeight = GlobalVariable.REALSCREEN_HEIGHT;

        // Horizontal margin of about 2.6% of the width on each side, so the panel spans about
        // 94.7% of it. For a width of 1000 this is (1000 - 947.2) / 2, truncated to 26.
        int margin = (int) ((screenWidth - screenWidth * 0.94722223f) / 2);
        int topLayoutHeight = (int) (0.38333333f * screenHeight);
        int bottomLayoutHeight = (int) (0.46313727f * screenHeight);
        // Centres the rocker vertically between the panel's bottom edge and the screen bottom. For
        // 1000×2000 this is (2000 - 926 - 26 - 766) / 2 = 141, so the rocker top is 933, which is
        // 141 below the panel at 792.
        int temper_buttonMargin = (screenHeight - bottomLayoutHeight - margin - topLayoutHeight) / 2;
        int temper_buttonWidth = (int) (0.22006641f * screenWidth);
        int temper_buttonheiHeight = bottomLayoutHeight;
        int buttonWidth = (int) (0.19722222f * screenWidth);
        int buttonHeight = buttonWidth;

        // Two button rows share the space under the panel with three equal gaps. For 1000×2000 the
        // gap is 271, the rows start at 1064 and 1532, and the last gap ends exactly at 2000.
        int sideInterval = (screenHeight - buttonHeight * 2 - topLayoutHeight - margin) / 3;
        // Splits the leftover width into four gaps around two button columns and the centre
        // rocker. For a width of 1000 the gap is (1000 - 394 - 220) / 4 = 96, the right column
        // starts at 707 and the rocker at 390.
        int buttonInterval = (screenWidth - buttonWidth * 2 - temper_buttonWidth) / 4;
        int temper_buttonLeft = (screenWidth - temper_buttonWidth) / 2;
        int temper_buttonTop = screenHeight - temper_buttonheiHeight - temper_buttonMargin;
        int switch_modelTop = screenHeight - buttonHeight * 2 - sideInterval * 2;
        int switch_modelBottom = switch_modelTop + buttonHeight;
        int winddir_speedLeft = screenWidth - buttonWidth - buttonInterval;
        int winddir_speedTop = screenHeight - buttonHeight * 2 - sideInterval * 2;
        int winddir_speedBottom = winddir_speedTop + buttonHeight;
        int model_speedTop = winddir_speedBottom + sideInterval;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View ac_panelView = inflater.inflate(R.layout.irlib_ac_panel_view, null);
        final View ac_switchBtn = inflater.inflate(R.layout.irlib_ac_switch_btn, null);
        final View ac_modelBtn = inflater.inflate(R.layout.irlib_ac_model_btn, null);
        final View ac_winddirBtn = inflater.inflate(R.layout.irlib_ac_winddir_btn, null);
        final View ac_windspeedBtn = inflater.inflate(R.layout.irlib_ac_windspeed_btn, null);
        inflater.inflate(R.layout.irlib_ac_tem_add_btn, null);
        inflater.inflate(R.layout.irlib_ac_tem_reduce_btn, null);
        final View ac_temperatureBtn = inflater.inflate(R.layout.irlib_ac_temperature_btn, null);

        final TextView ac_temperatureText = (TextView) ac_panelView.findViewById(R.id.irlib_tv_temperature);
        final ImageView ac_dirImage = (ImageView) ac_panelView.findViewById(R.id.irlib_iv_winddir);
        final ImageView ac_speedImage = (ImageView) ac_panelView.findViewById(R.id.irlib_iv_windspeed);
        final ImageView ac_modelImage = (ImageView) ac_panelView.findViewById(R.id.irlib_iv_model);

        // Before any press, the pointer is forced to cOnoff 1 with the switch as the pressed
        // control, and a code is computed once. This puts bytes in ItemExecuteData.data even if
        // the user confirms right away. With cOnoff 1 the panel shows "--" and no icons.
        pointer.cOnoff = 1;
        GlobalVariable.ItemExecuteData.keyType = 56;
        pointer.cKey = 0;
        sendIRLibCode(0, roomButtonInfo);
        if (pointer.cOnoff == 1) {
            ac_temperatureText.setText("--" + getString(R.string.text_irlib_temperature_letter));
            ac_dirImage.setBackgroundDrawable(null);
            ac_speedImage.setBackgroundDrawable(null);
            ac_modelImage.setBackgroundDrawable(null);
        } else {
            ac_temperatureText.setText(pointer.cTemp + getString(R.string.text_irlib_temperature_letter));
            changeStatusLogo(pointer, ac_modelImage, ac_dirImage, ac_speedImage);
        }

        // Toggles cOnoff. Going to 0 shows the temperature and icons and sets keyType 55; going to
        // 1 blanks them and sets keyType 56. It then recomputes the bytes with cKey 0.
        // setAirQuickBtn(0) finishes the activity only in quick-button mode.
        ac_switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pointer.cOnoff == 1) {
                    pointer.cOnoff = 0;
                    ac_temperatureText.setText(pointer.cTemp + getString(R.string.text_irlib_temperature_letter));
                    changeStatusLogo(pointer, ac_modelImage, ac_dirImage, ac_speedImage);

                    GlobalVariable.ItemExecuteData.keyType = 55;
                } else {
                    pointer.cOnoff = 1;
                    ac_temperatureText.setText("--" + getString(R.string.text_irlib_temperature_letter));
                    ac_dirImage.setBackgroundDrawable(null);
                    ac_speedImage.setBackgroundDrawable(null);
                    ac_modelImage.setBackgroundDrawable(null);

                    GlobalVariable.ItemExecuteData.keyType = 56;
                }
                pointer.cKey = 0;
                sendIRLibCode(0, roomButtonInfo);
                setAirQuickBtn(0);
            }
        });

        // Steps cMode through 0–4 and wraps from 4 back to 0, recomputes the bytes, then refreshes
        // the icons.
        ac_modelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int model = pointer.cMode;
                if (model == 4) {
                    pointer.cMode = 0;
                } else {
                    pointer.cMode++;
                }
                pointer.cKey = 1;
                sendIRLibCode(0, roomButtonInfo);
                changeStatusLogo(pointer, ac_modelImage, ac_dirImage, ac_speedImage);
                setAirQuickBtn(1);
                GlobalVariable.ItemExecuteData.keyType = 1;
            }
        });

        // Steps cWinddir through 0–4 and wraps from 4 to 0. Quick-button type 2 identifies the
        // wind direction control.
        ac_winddirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int windDir = pointer.cWinddir;
                if (windDir == 4) {
                    pointer.cWinddir = 0;
                } else {
                    pointer.cWinddir++;
                }
                pointer.cKey = 4;
                sendIRLibCode(0, roomButtonInfo);
                changeStatusLogo(pointer, ac_modelImage, ac_dirImage, ac_speedImage);
                setAirQuickBtn(2);
                GlobalVariable.ItemExecuteData.keyType = 2;
            }
        });

        // Steps cWind through 0–3 and wraps from 3 to 0, so wind speed has one state fewer than
        // mode or direction.
        ac_windspeedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int windSpeed = pointer.cWind;
                if (windSpeed == 3) {
                    pointer.cWind = 0;
                } else {
                    pointer.cWind++;
                }
                pointer.cKey = 3;
                sendIRLibCode(0, roomButtonInfo);
                changeStatusLogo(pointer, ac_modelImage, ac_dirImage, ac_speedImage);
                setAirQuickBtn(3);
                GlobalVariable.ItemExecuteData.keyType = 3;
            }
        });
        // The title bar's right action confirms the panel. It hands back the current temperature
        // in tempValue with result 16, while ItemExecuteData.data already holds the bytes computed
        // by the last press.
        mViewBar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                Log.e("remotechoose_air", "pointer.cTemp:" + pointer.cTemp);
                GlobalVariable.ItemExecuteData.tempValue = pointer.cTemp;
                getActivity().setResult(16);
                getActivity().finish();
            }
        });

        // Each label is measured with a Paint set to its own text size. The width and line height
        // let it be centred under its button, half a line below the button's bottom edge.
        final TextView label_switch = new TextView(getActivity());
        label_switch.setText(getActivity().getString(R.string.text_irlib_label_switch));
        label_switch.setTextColor(Color.BLACK);
        label_switch.setSingleLine(true);
        Paint paint = new Paint();
        paint.setTextSize(label_switch.getTextSize());
        int switch_height = label_switch.getLineHeight();
        int switch_width = (int) paint.measureText(label_switch.getText().toString());

        final TextView label_model = new TextView(getActivity());
        label_model.setText(getActivity().getString(R.string.text_irlib_label_model));
        label_model.setTextColor(Color.BLACK);
        label_model.setSingleLine(true);
        paint.setTextSize(label_model.getTextSize());
        int model_height = label_model.getLineHeight();
        int model_width = (int) paint.measureText(label_model.getText().toString());

        final TextView label_winddir = new TextView(getActivity());
        label_winddir.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_dir));
        label_winddir.setTextColor(Color.BLACK);
        label_winddir.setSingleLine(true);
        paint.setTextSize(label_winddir.getTextSize());
        int winddir_height = label_winddir.getLineHeight();
        int winddir_width = (int) paint.measureText(label_winddir.getText().toString());

        final TextView label_windspeed = new TextView(getActivity());
        label_windspeed.setText(getActivity().getString(R.string.text_irlib_label_manual_wind_speed));
        label_windspeed.setTextColor(Color.BLACK);
        label_windspeed.setSingleLine(true);
        paint.setTextSize(label_windspeed.getTextSize());
        int windspeed_height = label_windspeed.getLineHeight();
        int windspeed_width = (int) paint.measureText(label_windspeed.getText().toString());


        RelativeLayout.LayoutParams acPanelViewLP =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, topLayoutHeight);
        acPanelViewLP.setMargins(margin, margin, margin, 0);
        RelativeLayout.LayoutParams acSwitchBtnLP =
                new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        acSwitchBtnLP.setMargins(buttonInterval, switch_modelTop, 0, 0);
        RelativeLayout.LayoutParams acModelBtnLP =
                new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        acModelBtnLP.setMargins(buttonInterval, model_speedTop, 0, 0);
        RelativeLayout.LayoutParams acWindDirBtnLP =
                new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        acWindDirBtnLP.setMargins(winddir_speedLeft, winddir_speedTop, 0, 0);
        RelativeLayout.LayoutParams acWindSpeedBtnLP =
                new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        acWindSpeedBtnLP.setMargins(winddir_speedLeft, winddir_speedBottom + sideInterval, 0, 0);
        RelativeLayout.LayoutParams acTemperatureBtnLP =
                new RelativeLayout.LayoutParams(temper_buttonWidth, temper_buttonheiHeight);
        acTemperatureBtnLP.setMargins(temper_buttonLeft, temper_buttonTop, 0, 0);
        RelativeLayout.LayoutParams acSwitchBtn_LP =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Horizontal centring: left = column start + (buttonWidth - textWidth) / 2. For example,
        // 96 + (197 - 57) / 2 = 166.
        acSwitchBtn_LP.setMargins(buttonInterval + (buttonWidth - switch_width) / 2, switch_modelBottom + (int) (switch_height / 2.0f), 0, 0);
        RelativeLayout.LayoutParams acModelBtn_LP =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        acModelBtn_LP.setMargins(buttonInterval + (buttonWidth - model_width) / 2, model_speedTop + buttonHeight + (int) (model_height / 2.0f), 0, 0);
        RelativeLayout.LayoutParams acWinddirBtn_LP =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        acWinddirBtn_LP.setMargins(winddir_speedLeft + (buttonWidth - winddir_width) / 2, winddir_speedBottom + (int) (winddir_height / 2.0f), 0, 0);
        RelativeLayout.LayoutParams acWindspeedBtn_LP =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        acWindspeedBtn_LP.setMargins(winddir_speedLeft + (buttonWidth - windspeed_width) / 2, winddir_speedBottom + sideInterval + buttonHeight + (int) (windspeed_height / 2.0f), 0, 0);


        // Clears the list and container again because this method also runs from the
        // download-success handler, after showButtons already reset them.
        allBaseViews.clear();
        sv.setVisibility(View.VISIBLE);
        svChild.setVisibility(View.VISIBLE);
        svChild.removeAllViews();
        svChild.addView(ac_panelView, acPanelViewLP);
        svChild.addView(ac_switchBtn, acSwitchBtnLP);
        svChild.addView(ac_modelBtn, acModelBtnLP);
        svChild.addView(ac_winddirBtn, acWindDirBtnLP);
        svChild.addView(ac_windspeedBtn, acWindSpeedBtnLP);
        svChild.addView(label_switch, acSwitchBtn_LP);
        svChild.addView(label_model, acModelBtn_LP);
        svChild.addView(label_winddir, acWinddirBtn_LP);
        svChild.addView(label_windspeed, acWindspeedBtn_LP);


        final TextView label_temperature = new TextView(getActivity());
        label_temperature.setText(getActivity().getString(R.string.text_temperature));
        label_temperature.setTextColor(Color.BLACK);
        label_temperature.setSingleLine(true);
        paint.setTextSize(label_temperature.getTextSize());
        int temperature_height = label_temperature.getLineHeight();
        int temperature_width = (int) paint.measureText(label_temperature.getText().toString());
        RelativeLayout.LayoutParams acTemperatureText_LP =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the temperature label inside the rocker both ways, half its width and half its
        // line height from the rocker's centre.
        acTemperatureText_LP.setMargins(temper_buttonLeft + (temper_buttonWidth - temperature_width) / 2, (int) (temper_buttonTop + temper_buttonheiHeight / 2.0f - temperature_height / 2.0f), 0, 0);
        svChild.addView(ac_temperatureBtn, acTemperatureBtnLP);
        svChild.addView(label_temperature, acTemperatureText_LP);

        // On ACTION_DOWN inside the rocker, the lower half selects decrease (2) and the upper half
        // increase (1). It shows the pressed drawable and sets keyType 5 or 4, and setAirQuickBtn
        // may finish in quick-button mode. Any other action restores the normal drawable.
        // Returning false lets the click listener run after the release.
        ac_temperatureBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int viewHeight = ac_temperatureBtn.getHeight();
                int viewWidth = ac_temperatureBtn.getWidth();
                int x;
                int y;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    if ((x >= 0 && x <= viewWidth) && (y >= 0 && y <= viewHeight)) {
                        if (y > viewHeight / 2) {
                            clickStatus = 2; //reduce temperature;
                            ac_temperatureBtn.setBackgroundResource(R.drawable.irlib_ac_temperature_down_select);
                            GlobalVariable.ItemExecuteData.keyType = 5;
                            setAirQuickBtn(5);
                        } else {
                            clickStatus = 1; //add temperature;
                            ac_temperatureBtn.setBackgroundResource(R.drawable.irlib_ac_temperature_up_select);
                            GlobalVariable.ItemExecuteData.keyType = 4;
                            setAirQuickBtn(4);
                        }
                    }
                } else {
                    ac_temperatureBtn.setBackgroundResource(R.drawable.irlib_ac_temperature_normal);
                }
                return false;
            }
        });

        // Keeps the temperature within 16–30. Increase works only below 30 and decrease only above
        // 16, so a press at 30 on the upper half changes nothing and sends nothing.
        ac_temperatureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickStatus == 1) {
                    if (pointer.cTemp < 30) {
                        changeTem(1, roomButtonInfo, ac_temperatureText);
                    }
                } else if (clickStatus == 2) {
                    if (pointer.cTemp > 16) {
                        changeTem(2, roomButtonInfo, ac_temperatureText);
                    }
                }
            }
        });
    }

    /**
     * Acts only in quick-button mode. It returns result 17 with "Type" set to the control id (0
     * switch, 1 mode, 2 wind direction, 3 wind speed, 4 up, 5 down) and finishes. For 4 and 5 it
     * adds "temp"; because this runs at touch-down, that is the temperature before changeTem
     * applies the press.
     */
    private void setAirQuickBtn(int id) {
        if (intent.getStringExtra("changeRCroperties") != null &&
                intent.getStringExtra("changeRCroperties").equals("changeRCroperties")) {
            Bundle mBundle = new Bundle();
            mBundle.putInt("Type", id);
            if (id == 4 || id == 5) {
                mBundle.putInt("temp", pointer.cTemp);
            }
            Intent mIntent = new Intent();
            mIntent.putExtras(mBundle);
            getActivity().setResult(17, mIntent);
            getActivity().finish();
        }
    }

    /**
     * Flag 2 lowers and flag 1 raises the temperature by one. Any other flag changes nothing but
     * still recomputes the bytes with cKey 2, the temperature control.
     */
    private void changeTem(int flag, RoomButtonInfo roomButtonInfo, TextView ac_temperatureText) {
        if (flag == 2) {
            pointer.cTemp--;
        } else if (flag == 1) {
            pointer.cTemp++;
        }
        pointer.cKey = 2;
        sendIRLibCode(0, roomButtonInfo);
        ac_temperatureText.setText(pointer.cTemp + getString(R.string.text_irlib_temperature_letter));
    }

    /**
     * Recomputes the code bytes for the current pointer state and stores them in
     * ItemExecuteData.data. When the library database file is absent, the previous data stays as
     * it was.
     */
    public void sendIRLibCode(int flag, RoomButtonInfo roomButtonInfo) {
        String irTableName = "";
        irTableName += String.format("", roomButtonInfo.getRoomButtonRcCodeInfo().mRcCodeKeyFile);
        File irLibFile = getActivity().getDatabasePath(irTableName);
        if (irLibFile.exists()) {
            IRLibRCDBManager irLibRCDBManager =
                    new IRLibRCDBManager(getActivity(), irTableName);

            byte[] data = getIRLibRealCode(roomButtonInfo, irLibRCDBManager, pointer, flag);
            GlobalVariable.ItemExecuteData.data = data;
        }
    }

    /**
     * Chooses the code row by the library's sequence type. For 15000 and 3000, LibRcCodeUtil folds
     * the whole pointer state into one index, which IRLibDBManager maps to a row. For 14,
     * getP14RealIndex picks a row from the pressed control alone. Other sequence values keep
     * keyIndex at -1. The flag matters only for sequence 14.
     */
    public byte[] getIRLibRealCode(RoomButtonInfo roomButtonInfo, IRLibRCDBManager irLibRCDBManager, ACIRCodePointData pointer, int flag) {
        RcCodeInfo rcCodeInfo = roomButtonInfo.getRoomButtonRcCodeInfo();
        int index = -1;
        if (rcCodeInfo.mRcCodeSquency == 15000) {
            index = LibRcCodeUtil.getP15000ACIndex(pointer);
        } else if (rcCodeInfo.mRcCodeSquency == 3000) {
            index = LibRcCodeUtil.getP3000ACIndex(pointer);
        }

        int keyIndex = -1;
        IRLibDBManager irLibDBManager = new IRLibDBManager(getActivity());
        if (rcCodeInfo.mRcCodeSquency == 15000) {
            keyIndex = irLibDBManager.getP15000Index(index);
        } else if (rcCodeInfo.mRcCodeSquency == 3000) {
            keyIndex = irLibDBManager.getP3000Index(index);
        } else if (rcCodeInfo.mRcCodeSquency == 14) {
            keyIndex = getP14RealIndex(pointer, flag);
        }
        String p15000CodeTable = irLibRCDBManager.getIRLibKeyCode(keyIndex);
        byte[] data = LibRcCodeUtil.codeTranslate(rcCodeInfo.mRcCodeModel, p15000CodeTable, rcCodeInfo.getRcCodeRules());
        return data;
    }

    /**
     * Wires each key view's click. With the library boolean extra set and a TV/STB/IPTV subtype,
     * the click goes to performTVSTBIRLib. In quick-button mode it registers a QuickKeyInfo on the
     * room button. Otherwise a static RC key returns result 16 with fixed bytes. Learned keys must
     * be studied, and in PM2.5 mode supported, before they return. Quick-button registration and
     * learned keys both end with result 6.
     */
    public void setButtonListener(final BaseView view, final int tag) {
        view.setOnClickListener(new View.OnClickListener() {
            private int id;

            @Override
            public void onClick(View v) {
                final int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                final int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                // Looks up the learning state for this key and the view's current state, such as
                // the touched arm of a direction pad. Only the learned-key path reads it.
                RcKeyStateInfo rcKeyStateInfo =
                        GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, (byte) view.rcKeyInfo.getKeyId(), view.viewRealState);
                int subtypeId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
                RcSubtype subtype = RcSubtype.values()[subtypeId];

                if(intent.getExtras() != null && intent.getExtras().getBoolean("")){
                    switch (subtype) {
                        case RC_SUBTYPE_TV_CODE:
                        case RC_SUBTYPE_STB_CODE:
                        case RC_SUBTYPE_IPTV_CODE:
                            performTVSTBIRLib(subtype, view);
                            return;
                        default:
                            break;
                    }
                }

                if (intent.getStringExtra("changeRCroperties") != null && intent.getStringExtra("changeRCroperties").equals("changeRCroperties")) {
                    id = view.rcKeyInfo.getKeyId();
                    // An empty key name falls back to the generic link-button text.
                    String name = TextUtils.isEmpty(view.rcKeyInfo.getKeyName()) ? getResources().getString(R.string.text_link_button) : view.rcKeyInfo.getKeyName();
                    int keyState = 0;
                    // TV, STB and IPTV keys use a quick-control code from TVSTBUtil as both id and
                    // state. Other subtypes keep the key id; static RC buttons replace it with the
                    // key type ordinal. Direction pads on other buttons store the touched arm's
                    // ordinal as the state.
                    switch (subtype) {
                        case RC_SUBTYPE_TV_CODE:
                            id = TVSTBUtil.getTVquickctrlstates(view.rcKeyInfo.getKeyType(), view);
                            keyState = id;
                            break;
                        case RC_SUBTYPE_STB_CODE:
                            id = TVSTBUtil.getSTBquickctrlstates(view.rcKeyInfo.getKeyType(), view);
                            keyState = id;
                            break;
                        case RC_SUBTYPE_IPTV_CODE:
                            id = TVSTBUtil.getIPTVquickctrlstates(view.rcKeyInfo.getKeyType(), view);
                            keyState = id;
                            break;
                        default:
                            RoomButtonTypeDefine mRoomButtonType =
                                    GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonType;
                            if (mRoomButtonType == RoomButtonTypeDefine.STATIC_RC) {
                                id = view.rcKeyInfo.mKeyType.ordinal();
                            } else {
                                if (view.viewType == KeyCtlType.CTL_DIR.ordinal()) {
                                    keyState = view.viewRealState.ordinal();
                                }
                            }

                            break;
                    }
                    Log.e("FragmentRemoteControl", "" + id);
                    // id and keyState are narrowed to byte here, so only their low eight bits are
                    // stored.
                    QuickKeyInfo quickKeyInfo = new QuickKeyInfo(0, (byte) 0, name, (byte) (id), (byte) keyState);
                    GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, roomButtonId, quickKeyInfo);
                } else {
                    RoomButtonTypeDefine mRoomButtonType =
                            GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonType;
                    if (mRoomButtonType == RoomButtonTypeDefine.STATIC_RC) {
                        GlobalVariable.ItemExecuteData.base = view;
                        GlobalVariable.ItemExecuteData.data = GLUtilsFunc.getsendData(view.rcKeyInfo.mKeyType);
                        getActivity().setResult(0x10);
                        getActivity().finish();
                        return;
                    }
                    // A state of 0 shows the not-learned message and 2 shows the unsupported
                    // message; both leave the picker open. Other values continue.
                    if (rcKeyStateInfo.getKeyStateHasStudy() == 0) {
                        ToastUtils.show(getActivity(), R.string.text_not_study);
                        return;
                    } else if (rcKeyStateInfo.getKeyStateHasStudy() == 2) {
                        ToastUtils.show(getActivity(), R.string.text_unsport_unite);
                        return;
                    }
                    if (isPm25) {
                        int flag = GlobalVariable.mRoomsHandle.roomCheckKeyCodeType(roomId, GlobalVariable.mCurrentRoomInfo.roomButtonInfo, (byte) view.rcKeyInfo.getKeyId(), rcKeyStateInfo.getKeyState(), (byte) 0, (byte) 1);
                        if (flag != 1) {
                            ToastUtils.show(getActivity(), R.string.text_not_support);
                            return;
                        }
                    }
                }
                // Both quick-button registration and an accepted learned key end here. The view
                // goes into mCurrentExecuteData, which is a different shared slot from the
                // ItemExecuteData used by library and static keys.
                GlobalVariable.mCurrentExecuteData.base = view;
                getActivity().setResult(0x6);
                getActivity().finish();
            }
        });

        // Long clicks are not consumed, because the listener returns false.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Runs off the main thread. If the current button has no keys yet, it first creates a default
     * layout, then calls addAllview. Defaults exist for TV and STB library buttons and for static
     * RC buttons. Other types with no keys show nothing.
     */
    public class LoadResourceRunnable implements Runnable {
        @Override
        public void run() {
            int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo
                    .getRoomButtonId();
            int currentRoomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
            List<RcKeyInfo> allkeys = GlobalVariable.mRoomsHandle.getAllRcKeys(currentRoomId, roomButtonId);
            if (allkeys == null || allkeys.size() == 0) {
                RoomButtonTypeDefine type = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.mRoomButtonType;
                switch (type) {
                    case DB_CODE_RC:
                        byte subtypeId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo
                                .getRoomButtonSubtype();
                        RcSubtype subtype = RcSubtype.values()[subtypeId];
                        switch (subtype) {
                            case RC_SUBTYPE_TV_CODE:
                                RcCreateUtils.createRCTVLibDefault(mContext, currentRoomId, roomButtonId, false);
                                addAllview(currentRoomId, roomButtonId);
                                break;
                            case RC_SUBTYPE_STB_CODE:
                                RcCreateUtils.createRCSTBLibDefault(mContext, currentRoomId, roomButtonId, false, RcSubtype.RC_SUBTYPE_STB_CODE);
                                addAllview(currentRoomId, roomButtonId);
                                break;
                            default:
                                break;
                        }
                        break;
                    case STATIC_RC:
                        RcCreateUtils.createRCAirClearDefault(mContext, currentRoomId, roomButtonId, true);
                        addAllview(currentRoomId, roomButtonId);
                        break;
                    default:
                        break;
                }
            } else {
                addAllview(currentRoomId, roomButtonId);
            }
        }
    }

    /**
     * Re-reads the keys and builds one view per key. A direction pad gets a landscape or portrait
     * controller per BuildConfig.LANDSPACE. A background-image key loads its picture from the app
     * files directory; for example, room 3, button 7, key 12 reads component_3_7_12.jpg. Every
     * other key becomes a round button. Each view is appended to allBaseViews before its index is
     * posted to mHandler.
     */
    private void addAllview(final int currentRoomId, final int roomButtonId) {
        List<RcKeyInfo> allkeys = GlobalVariable.mRoomsHandle.getAllRcKeys(currentRoomId, roomButtonId);
        for (int i = 0; i < allkeys.size(); i++) {
            RcKeyInfo apkey = allkeys.get(i);
            KeyCtlType ctlType = apkey.getKeyType();
            byte type = (byte) ctlType.ordinal();
            BaseView componentView = null;
            if (ctlType == KeyCtlType.CTL_DIR) {
                componentView = BuildConfig.LANDSPACE ? new LandGYDirController(mContext, true, getProperBarSize())
                        : new GYDirController(mContext, true, getProperBarSize());
                componentView.viewType = type;
            } else if (ctlType == KeyCtlType.CTL_CHANGE_BG) {
                int keyId = apkey.getKeyId();
                String strFileName = getActivity().getFilesDir().getAbsolutePath() + "/"
                        + "component_" + currentRoomId + "_" + roomButtonId + "_" + keyId + ".jpg";
                componentView = new PNGView(mContext, true, getProperBarSize(),
                        strFileName, "");
                componentView.viewType = type;
            } else {
                componentView = new GYRoundShapeButton(mContext, true, getProperBarSize(), ctlType);
                componentView.viewType = type;
            }
            componentView.rcKeyInfo = apkey;
            componentView.viewName = apkey.getKeyName();
            allBaseViews.add(componentView);
            Message msg = mHandler.obtainMessage();
            msg.arg1 = i;
            msg.what = MESSAGE_UPDATE_COMPONENT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Bar size of 18 dp converted to pixels for this display's density; every key view is
     * constructed with it.
     */
    private int getProperBarSize() {
        return DensityUtil.dip2px(mContext, 18f);
    }

    /**
     * Handles key layout on the main thread plus the download results. For a key index, it builds
     * the view's rectangle from the stored key geometry and attaches rcInfo. Each arm of a
     * direction pad gets its own learned flag; other keys check only CTL_STATE_NOTHING. The click
     * listener and view go in last. An index past the list size is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE_COMPONENT: {
                    int i = msg.arg1;
                    if (i >= allBaseViews.size()) {
                        break;
                    }
                    BaseView component = allBaseViews.get(i);
                    RcKeyInfo componentInfo = component.rcKeyInfo;
                    // The stored key is x, y, width, height; the Rect wants right and bottom
                    // edges. For example, x 10, y 20, width 100, height 50 gives (10, 20, 110,
                    // 70).
                    component.viewRect = new Rect(componentInfo.getKeyX(), componentInfo.getKeyY(), componentInfo.getKeyX()
                                    + componentInfo.getKeyWidth(),
                            componentInfo.getKeyY() + componentInfo.getKeyHeight());
                    component.viewRealId = componentInfo.getKeyId();
                    component.rcKeyInfo = componentInfo;
                    component.rcInfo = chooseInfo;
                    // Any touch listener is removed so that taps reach the click listener added by
                    // setButtonListener.
                    component.setOnTouchListener(null);
                    component.setLongClickable(true);

                    int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
                    int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
                    int keyId = componentInfo.getKeyId();
                    KeyCtlState state = KeyCtlState.CTL_STATE_NOTHING;
                    KeyCtlType keyType = componentInfo.getKeyType();
                    if (keyType == KeyCtlType.CTL_DIR) {
                        state = KeyCtlState.CTL_STATE_LEFT;
                        RcKeyStateInfo keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isDirLeftStudy = true;
                        } else {
                            component.isDirLeftStudy = false;
                        }
                        state = KeyCtlState.CTL_STATE_RIGHT;
                        keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isDirRightStudy = true;
                        } else {
                            component.isDirRightStudy = false;
                        }
                        state = KeyCtlState.CTL_STATE_UP;
                        keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isDirUpStudy = true;
                        } else {
                            component.isDirUpStudy = false;
                        }
                        state = KeyCtlState.CTL_STATE_DOWN;
                        keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isDirDownStudy = true;
                        } else {
                            component.isDirDownStudy = false;
                        }
                        state = KeyCtlState.CTL_STATE_CENTER;
                        keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isDirCenterStudy = true;
                        } else {
                            component.isDirCenterStudy = false;
                        }
                    } else if (keyType == KeyCtlType.CTL_CHANGE_BG) {
                        state = KeyCtlState.CTL_STATE_NOTHING;
                        RcKeyStateInfo keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isStudy = true;
                        } else {
                            component.isStudy = false;
                        }
                    } else {
                        RcKeyStateInfo keyStateInfo =
                                GlobalVariable.mRoomsHandle.getKeyStateInfo(roomId, roomButtonId, keyId, state);
                        if (keyStateInfo.getKeyStateHasStudy() != 0) {
                            component.isStudy = true;
                        } else {
                            component.isStudy = false;
                        }
                    }
                    setButtonListener(component, i);
                    showAllBaseViews(i);
                    break;
                }
                // Reports success, then runs downloadIRLib again so the library check repeats and
                // the AC panel can be built.
                case MESSAGE_DOWNIRLIB_SUCCESS:
                    progressTool.showSuccess((String) getText(R.string.text_down_irlib_success), false);
                    if (!onlyLoadOnceAir) {
                        onlyLoadOnceAir = true;
                    }
                    RoomButtonInfo roomButtonInfo = GlobalVariable.mCurrentRoomInfo.roomButtonInfo;
                    downloadIRLib(roomButtonInfo);
                    break;
                // The failure text is shown through the same showSuccess call. Nothing retries, so
                // the panel stays unbuilt.
                case MESSAGE_DOWNIRLIB_FAIL:
                    progressTool.showSuccess((String) getText(R.string.text_down_irlib_fail), false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Adds the key view at its stored rectangle, then its name label. The label is centred
     * horizontally and placed under the rectangle, or centred vertically inside it for round
     * buttons. For left 10, right 110 and a name 40 wide, the label starts at 40; for a round
     * button spanning 20–70 with a 30 line height, it starts at 30. A null name skips the label
     * and the minimum-height update.
     */
    private void showAllBaseViews(final int i) {
        BaseView componentView = allBaseViews.get(i);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT);
        lp.leftMargin = componentView.viewRect.left;
        lp.topMargin = componentView.viewRect.top;
        lp.width = componentView.viewRect.right
                - componentView.viewRect.left;
        lp.height = componentView.viewRect.bottom
                - componentView.viewRect.top;
        svChild.addView(componentView, lp);
        Paint paint = new Paint();
        componentView.nameTextView.setTextColor(getResources().getColor(R.color.black));
        componentView.nameTextView.setText(componentView.viewName);
        componentView.nameTextView.setSingleLine(true);
        paint.setTextSize(componentView.nameTextView.getTextSize());
        if (componentView.viewName == null) {
            return;
        }
        int height = componentView.nameTextView.getLineHeight();

        int nameLenth = (int) paint.measureText(componentView.nameTextView
                .getText().toString());
        int nameleft = (int) (componentView.viewRect.left + (float) (componentView.viewRect.right - componentView.viewRect.left - nameLenth) / 2);
        int nametop = componentView.viewRect.bottom;
        if (componentView.viewType == KeyCtlType.CTL_ROUND_BTN.ordinal()) {
            nametop = (int) ((float) (componentView.viewRect.bottom - componentView.viewRect.top - height) / 2 + componentView.viewRect.top);
        }

        lp =
                new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp.leftMargin = nameleft;
        lp.topMargin = nametop;
        svChild.addView(componentView.nameTextView, lp);
        int page = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonRcPages();
        // The container's minimum height is the screen height times the button's page count, so
        // the scroll view can reach keys placed on later pages.
        svChild.setMinimumHeight(GlobalVariable.REALSCREEN_HEIGHT * page);
    }

    /**
     * Both edges count as inside; for example, a point exactly on r.right matches.
     */
    public boolean isInRect(int x, int y, Rect r) {
        return (x >= r.left) && (y >= r.top) && (x <= r.right) && (y <= r.bottom);
    }

    /**
     * Ignores null data and request codes 1 and 6. On result code 8 it copies LOGO, CARRY, NAME
     * and ADDR into chooseInfo and sends them in a broadcast on GlobalVars.BROADCAST_NAME with
     * acknowledgement 23 and the RC id. The carrier is narrowed to a byte in chooseInfo but
     * broadcast as an int.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            return;
        }
        if (requestCode == 6) {
            return;
        }
        if (resultCode == 8) {
            Bundle bundle = data.getExtras();
            int icon = bundle.getInt("LOGO");
            int carry = bundle.getInt("CARRY");
            String name = bundle.getString("NAME");
            byte addr = bundle.getByte("ADDR");

            chooseInfo.name = name;
            chooseInfo.carrier = (byte) carry;
            chooseInfo.icon = icon;
            chooseInfo.addr = addr;

            Intent intent2 = new Intent(GlobalVars.BROADCAST_NAME);
            Bundle bd = new Bundle();
            bd.putByte("BROADCAST_ACK", (byte) 23);
            bd.putInt("RCID", chooseInfo.id);
            bd.putInt("CARRY", carry);
            bd.putString("NAME", name);
            bd.putInt("LOGO", icon);
            bd.putInt("ADDR", addr);
            intent2.putExtras(bd);
            getActivity().sendBroadcast(intent2);
        }
    }


    /**
     * Sets the activity marker back to -1; onCreateView had set it to 0.
     */
    @Override
    public void onDestroy() {
        GlobalVars.ACTIVITY = -1;
        super.onDestroy();
    }

    /**
     * Downloads one code library with a POST request and writes the response into the database
     * path that downloadIRLib checks. It then posts the success or failure message to mHandler. It
     * allows 10 s to connect and 3 s per read.
     */
    public class DownloadFileRunnable implements Runnable {
        String filename = null;
        public String downURL = null;
        int fileNum = 0;
        /**
         * Checked after each chunk is written; setting it stops the copy loop early.
         */
        public boolean interceptFlag = false;

        public DownloadFileRunnable(int fileNum, String url) {
            filename = String.format("", fileNum);
            downURL = url;
            this.fileNum = fileNum;
        }

        @Override
        public void run() {
            try {
                File downloadFile = getActivity().getDatabasePath(filename);
                URL url = new URL(downURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1000 * 10);
                conn.setReadTimeout(1000 * 3);
                conn.setRequestMethod("POST");
                // setDoOutput allows a request body. Writing to getOutputStream opens the
                // connection, so the later connect() call has no further effect.
                conn.setDoOutput(true);
                // The body is form-style name=value pairs joined by "&", one of them carrying the
                // file number.
                String para = "num" + "=" + String.format("", fileNum) + "&" +
                        "" + "=" + "DOWNLOAD_KEY_PLACEHOLDER";
                byte[] paramCache = para.getBytes();
                conn.getOutputStream().write(paramCache);
                conn.connect();
                conn.getContentLength();
                // For an HTTP error status, HttpURLConnection throws IOException here, which ends
                // in the failure message.
                InputStream input = conn.getInputStream();
                String filepath = downloadFile.getAbsolutePath();
                File file = new File(filepath);//创建下载的文件
                FileOutputStream fos = new FileOutputStream(file);//这里是定义的输出流
                byte[] buf = new byte[1024];
                int length = -1;
                // Copies 1 KB at a time until read returns -1 at end of stream, overwriting any
                // earlier file at that path.
                while ((length = input.read(buf)) > 0) {
                    fos.write(buf, 0, length); //输入流的读写
                    if (interceptFlag) {
                        break;
                    }
                }
                fos.close();
                input.close();
                mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_SUCCESS);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_DOWNIRLIB_FAIL);
            }
        }
    }

    /**
     * Title bar supplied by the host through setTitleView; setLibViewsLayout hooks its right
     * action.
     */
    private ViewBar mViewBar;

    /**
     * Hides the bar's right text in quick-button mode, where choosing a control already finishes
     * the activity through setAirQuickBtn, and shows it otherwise.
     */
    public void setTitleView(ViewBar viewBar) {
        mViewBar = viewBar;
        if (intent.getStringExtra("changeRCroperties") != null && intent.getStringExtra("changeRCroperties").equals("changeRCroperties")) {
            mViewBar.setRightTextIsVisible(false);
        } else {
            mViewBar.setRightTextIsVisible(true);
        }
    }
}
