/*
 * Shows and edits the quick-key shortcuts stored for the current room button, read from
 * GlobalVariable.mCurrentRoomInfo and stored through GlobalVariable.mRoomsHandle. onResume calls
 * loadLinkButtons, which clears the link container, reloads the list and inflates a row for each
 * of the first four entries. Each row's icon is chosen from the room button type, the remote
 * subtype, or the control type of the matching remote key. A row's delete button writes through
 * the handle and then rebuilds every row, while rename updates the row's label in place. Tapping
 * the add row starts a chooser activity picked by room button type, and onActivityResult stores a
 * new entry when the chooser returns result code 17 for an air-code remote.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.rc.ActivityRemoteControlChoose;
import com.sylarex.thinkernewview.rc.DiNengMediaPCControlChooseAty;
import com.sylarex.thinkernewview.rc.TemRemoteControlChooseAty;
import com.gl.DINENGMediaKey;
import com.gl.KeyCtlType;
import com.gl.QuickKeyInfo;
import com.gl.RcKeyInfo;
import com.gl.RcSubtype;

import java.util.ArrayList;

/**
 * Acts as its own click listener. onCreate registers it on both the inflated add row and the add
 * control inside that row, and onClick opens a chooser for the current room button.
 */
public class ShortcutAty extends AppCompatActivity implements View.OnClickListener {
    private ViewBar topbar;
    /**
     * layoutLinks receives the shortcut rows and is emptied on every rebuild. layoutPlus holds
     * only the add row, whose visibility is switched by loadLinkButtons and by the delete handler.
     */
    private LinearLayout layoutLinks, layoutPlus;
    /**
     * Taken once in onCreate and reused to inflate each shortcut row during rebuilds.
     */
    private LayoutInflater inflater;
    /**
     * The most recently built rename dialog. changeQuickeyname overwrites it on each call, and
     * that dialog's button handlers dismiss it through this field.
     */
    private CustomAlertDialog dialogInput;
    /**
     * Names looked up by the Type extra of a chooser result. onActivityResult uses that extra
     * directly as an index, so it must be below the array length.
     */
    private String[] airKeyName;
    /**
     * The list loaded by the last rebuild. Delete handlers read it at click time, using the row's
     * view id as the index. The two stay in step because every delete is followed by a rebuild
     * that replaces this list.
     */
    private ArrayList<QuickKeyInfo> list;

    /**
     * Builds only the static frame here. The shortcut rows depend on stored data and are filled by
     * onResume, which Android runs after onCreate and again on each return to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcut_aty);
        layoutLinks = findViewById(R.id.items_link);
        layoutPlus = findViewById(R.id.items_plus);
        inflater = getLayoutInflater();
        // Inflated with no parent, so the layout attributes on the root element in XML are not
        // applied. addView then attaches the row to layoutPlus.
        View view = inflater.inflate(R.layout.add_shorcut_btn, null);
        layoutPlus.addView(view);
        // Loaded once here. onActivityResult indexes it by the chooser's Type extra to name a new
        // air-code shortcut.
        airKeyName = getResources().getStringArray(R.array.air_key_name);
        topbar = findViewById(R.id.topbar);
        // The add control and the whole row both route to this activity's onClick, so a tap
        // anywhere on the row opens the chooser.
        view.findViewById(R.id.add).setOnClickListener(this);
        view.setOnClickListener(this);
    }

    /**
     * Rebuilding here rather than in onCreate keeps the rows in line with anything changed while
     * another screen was in front, including entries added through a chooser.
     */
    @Override
    protected void onResume() {
        loadLinkButtons();
        super.onResume();
    }

    /**
     * Rebuilds the shortcut rows from stored data. It reads the current room and room button and
     * loads their quick keys into the list field. It then inflates a row for each of the first
     * four entries, gives each row an icon chosen by the room button type, and wires its delete
     * and rename buttons. Delete calls back into this method, so every call must start from an
     * empty container.
     */
    private void loadLinkButtons() {
        // Clearing first is what lets this method run repeatedly. Without it, every resume, add
        // and delete would append another copy of the rows.
        layoutLinks.removeAllViews();
        // Held in final locals because the delete and rename handlers created below capture them.
        final int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
        final int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
        // The remote's full key list is used only by the default icon branch, where each quick key
        // is matched to a key by id. It is fetched once per rebuild, not once per row.
        ArrayList<RcKeyInfo> tmpRcKeys = GlobalVariable.mRoomsHandle.getAllRcKeys(GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId(), roomButtonId);
        list = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId, roomButtonId);
        for (int i = 0; i < list.size(); i++) {
            // Only indices 0 to 3 get rows. With six stored entries, two stay in the list but have
            // no row on this screen.
            if (i < 4) {
                View view = inflater.inflate(R.layout.new_scene_add_action_message, null);
                layoutLinks.addView(view);
                // The id equals the list index, 0 to 3, and is how the delete handler finds which
                // entry this row stands for.
                view.setId(i);
                RelativeLayout img_icon = view.findViewById(R.id.icon);
                final TextView tv = view.findViewById(R.id.message_title);
                // Final so the rename handler can capture it. Renaming mutates this same object.
                final QuickKeyInfo qKeyInfo = list.get(i);
                tv.setText(qKeyInfo.getQuickKeyName());
                // How the icon is chosen depends on the room button type. Some types use fixed
                // tables keyed by the quick key's button id. DB_CODE_RC picks its table by remote
                // subtype, and every other type uses the control type of the matching remote key.
                // Any id or type without a case leaves the icon's background as the layout defines
                // it.
                switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
                    case DI_NENG_MEDIA_PC:
                        // The stored button id is used as a DINENGMediaKey ordinal. It must lie
                        // between zero and the number of constants minus one, because values() is
                        // indexed directly and an id outside that range throws
                        // ArrayIndexOutOfBoundsException.
                        switch (DINENGMediaKey.values()[qKeyInfo.getQuickKeyButtonId()]) {
                            case POWER_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                break;
                            case VGA_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_vga_hlighted);
                                break;
                            case HDMI_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_hdmi_hlighted);
                                break;
                            case VOLUME_UP:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_addvolume_black_normal);
                                break;
                            case VOLUME_DOWN:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_reducevolume_black_normal);
                                break;
                            case MUTE_SETTING:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_mute_black_normal);
                                break;
                            // Up and down share one icon here, and BASS_UP and BASS_DOWN below do
                            // the same.
                            case TREBLE_UP:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_highpitch_hlighted);
                                break;
                            case TREBLE_DOWN:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_highpitch_hlighted);
                                break;
                            case BASS_UP:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_bass_hlighted);
                                break;
                            case BASS_DOWN:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_bass_hlighted);
                                break;
                            case ALARM_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_alarm_hlighted);
                                break;
                            case PROJECTOR_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_projector_hlighted);
                                break;
                            case ONE_KEY_BLACK_SCREEN:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_sleep_black_normal);
                                break;
                            case ONE_KEY_BOOTH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_show_hlighted);
                                break;
                            case PHOTO:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_photo_hlighted);
                                break;
                            case CENTER_CONTROL_MODE:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_center_hlighted);
                                break;
                            case COMPUTER_SWITCH:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                break;
                            case SYSTEM_RESET:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_return_black_normal);
                                break;
                            // Any other media key falls back to the switch icon, so every row of
                            // this type receives some icon.
                            default:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                break;
                        }
                        break;
                    // For this type, the room button's subtype picks the icon table, and the quick
                    // key's button id is then the key into that table.
                    case DB_CODE_RC:
                        // The subtype number is used as an RcSubtype ordinal and has the same
                        // range precondition as the media key lookup above.
                        switch (RcSubtype.values()[GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype()]) {
                            // Button ids 0 to 5 map to the same icons that setAirBtnImg uses for
                            // AC_PANEL. Any other id leaves the layout's background.
                            case RC_SUBTYPE_AIR_CODE:
                                switch (qKeyInfo.getQuickKeyButtonId()) {
                                    case 0:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                        break;
                                    case 1:
                                        img_icon.setBackgroundResource(R.drawable.controler_televition_screen_normal);
                                        break;
                                    case 2:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_directionofwind_black_normal);
                                        break;
                                    case 3:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_windclass_black_normal);
                                        break;
                                    case 4:
                                        img_icon.setBackgroundResource(R.drawable.up_normal2x);
                                        break;
                                    case 5:
                                        img_icon.setBackgroundResource(R.drawable.down_normal2x);
                                        break;
                                }
                                break;
                            // Ids 0 to 11 are covered without gaps. For example, id 5 gets the OK
                            // icon and id 11 the settings icon.
                            case RC_SUBTYPE_IPTV_CODE:
                                switch (qKeyInfo.getQuickKeyButtonId()) {
                                    case 0:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                        break;
                                    case 1:
                                        img_icon.setBackgroundResource(R.drawable.up_normal);
                                        break;
                                    case 2:
                                        img_icon.setBackgroundResource(R.drawable.down_normal);
                                        break;
                                    case 3:
                                        img_icon.setBackgroundResource(R.drawable.left_normal);
                                        break;
                                    case 4:
                                        img_icon.setBackgroundResource(R.drawable.right_normal);
                                        break;
                                    case 5:
                                        img_icon.setBackgroundResource(R.drawable.ok_normal2x);
                                        break;
                                    case 6:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_menu_black_normal);
                                        break;
                                    case 7:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_exit_black_normal);
                                        break;
                                    case 8:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_return_black_normal);
                                        break;
                                    case 9:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_addvolume_black_normal);
                                        break;
                                    case 10:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_reducevolume_black_normal);
                                        break;
                                    case 11:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_setting_black_normal);
                                        break;
                                }
                                break;
                            // Digit icons are offset by one from the id: id 0 shows edit_1, id 8
                            // shows edit_9 and id 9 shows edit_0. Ids such as 10, 11 and 24 to 27
                            // have no case, so those rows keep the layout's background. Case order
                            // does not matter in a switch, which is why 45 can come before 28.
                            case RC_SUBTYPE_STB_CODE:
                                switch (qKeyInfo.getQuickKeyButtonId()) {
                                    case 0:
                                        img_icon.setBackgroundResource(R.drawable.edit_1);
                                        break;
                                    case 1:
                                        img_icon.setBackgroundResource(R.drawable.edit_2);
                                        break;
                                    case 2:
                                        img_icon.setBackgroundResource(R.drawable.edit_3);
                                        break;
                                    case 3:
                                        img_icon.setBackgroundResource(R.drawable.edit_4);
                                        break;
                                    case 4:
                                        img_icon.setBackgroundResource(R.drawable.edit_5);
                                        break;
                                    case 5:
                                        img_icon.setBackgroundResource(R.drawable.edit_6);
                                        break;
                                    case 6:
                                        img_icon.setBackgroundResource(R.drawable.edit_7);
                                        break;
                                    case 7:
                                        img_icon.setBackgroundResource(R.drawable.edit_8);
                                        break;
                                    case 8:
                                        img_icon.setBackgroundResource(R.drawable.edit_9);
                                        break;
                                    case 9:
                                        img_icon.setBackgroundResource(R.drawable.edit_0);
                                        break;
                                    case 12:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                        break;
                                    case 13:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_add_black_normal);
                                        break;
                                    case 14:
                                        img_icon.setBackgroundResource(R.drawable.controler_airconditioning_temperture1_normal);
                                        break;
                                    case 15:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_addvolume_black_normal);
                                        break;
                                    case 16:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_reducevolume_black_normal);
                                        break;
                                    case 17:
                                        img_icon.setBackgroundResource(R.drawable.up_normal);
                                        break;
                                    case 18:
                                        img_icon.setBackgroundResource(R.drawable.down_normal);
                                        break;
                                    case 19:
                                        img_icon.setBackgroundResource(R.drawable.left_normal);
                                        break;
                                    case 20:
                                        img_icon.setBackgroundResource(R.drawable.right_normal);
                                        break;
                                    case 21:
                                        img_icon.setBackgroundResource(R.drawable.ok_normal2x);
                                        break;
                                    case 22:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_exit_black_normal);
                                        break;
                                    case 23:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_menu_black_normal);
                                        break;
                                    case 33:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_mute_black_normal);
                                        break;
                                    case 34:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_collection_black_normal);
                                        break;
                                    case 45:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_setting_black_normal);
                                        break;
                                    case 28:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_return_black_normal);
                                        break;
                                }
                                break;
                            // In this table the digits start at id 5: ids 5 to 13 show edit_1 to
                            // edit_9, and id 15 shows edit_0. Ids 1, 2, 14 and 16 to 24 have no
                            // case and keep the layout's background.
                            case RC_SUBTYPE_TV_CODE:
                                switch (qKeyInfo.getQuickKeyButtonId()) {
                                    case 0:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                        break;
                                    case 3:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_setting_black_normal);
                                        break;
                                    case 4:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_sleep_black_normal);
                                        break;
                                    case 5:
                                        img_icon.setBackgroundResource(R.drawable.edit_1);
                                        break;
                                    case 6:
                                        img_icon.setBackgroundResource(R.drawable.edit_2);
                                        break;
                                    case 7:
                                        img_icon.setBackgroundResource(R.drawable.edit_3);
                                        break;
                                    case 8:
                                        img_icon.setBackgroundResource(R.drawable.edit_4);
                                        break;
                                    case 9:
                                        img_icon.setBackgroundResource(R.drawable.edit_5);
                                        break;

                                    case 10:
                                        img_icon.setBackgroundResource(R.drawable.edit_6);
                                        break;
                                    case 11:
                                        img_icon.setBackgroundResource(R.drawable.edit_7);
                                        break;
                                    case 12:
                                        img_icon.setBackgroundResource(R.drawable.edit_8);
                                        break;
                                    case 13:
                                        img_icon.setBackgroundResource(R.drawable.edit_9);
                                        break;
                                    case 15:
                                        img_icon.setBackgroundResource(R.drawable.edit_0);
                                        break;
                                    case 25:
                                        img_icon.setBackgroundResource(R.drawable.up_normal);
                                        break;
                                    case 26:
                                        img_icon.setBackgroundResource(R.drawable.down_normal);
                                        break;
                                    case 27:
                                        img_icon.setBackgroundResource(R.drawable.left_normal);
                                        break;
                                    case 28:
                                        img_icon.setBackgroundResource(R.drawable.right_normal);
                                        break;
                                    case 29:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_menu_black_normal);
                                        break;
                                    case 30:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_mode2_black_normal);
                                        break;
                                    case 31:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_tvav_black_normal);
                                        break;
                                    case 32:
                                        img_icon.setBackgroundResource(R.drawable.ok_normal2x);
                                        break;
                                    case 33:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_addvolume_black_normal);
                                        break;
                                    case 34:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_reducevolume_black_normal);
                                        break;
                                    case 35:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_add_black_normal);
                                        break;
                                    case 36:
                                        img_icon.setBackgroundResource(R.drawable.controler_airconditioning_temperture1_normal);
                                        break;
                                    case 37:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_mute_black_normal);
                                        break;
                                }
                                break;
                            // Other subtypes set no icon.
                            default:
                                break;
                        }
                        break;
                    // Only ids 1, 16, 24, 26, 27, 29 and 36 set an icon. The ids are not
                    // contiguous, so an id such as 2 keeps the layout's background.
                    case STATIC_RC:
                        switch (qKeyInfo.getQuickKeyButtonId()) {
                            case 1:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                break;
                            case 26:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_windspeed_black_normal);
                                break;
                            case 27:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_oxygenbar_black_normal);
                                break;
                            case 24:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_automaticmode_black_normal);
                                break;
                            case 29:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_time_black_normal);
                                break;
                            case 36:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_sleep_black_normal);
                                break;
                            case 16:
                                img_icon.setBackgroundResource(R.drawable.ui_icon_repeats_black_normal);
                                break;
                        }
                        break;
                    // Delegates to setAirBtnImg, which holds the same six-entry table as the
                    // air-code subtype above.
                    case AC_PANEL:
                        setAirBtnImg(qKeyInfo, img_icon);
                        break;
                    // Every other room button type takes its icon from the remote's key list. The
                    // quick key's button id is matched against each key id, and the matched key's
                    // control type chooses the icon.
                    default:
                        // The scan does not stop at a match. If several keys share the id, the
                        // last one wins, and with no match the icon is left unset.
                        for (int i1 = 0; i1 < tmpRcKeys.size(); i1++) {
                            RcKeyInfo tmpRcKeyInfo = tmpRcKeys.get(i1);
                            // 比较id来添加图标
                            if (tmpRcKeyInfo.getKeyId() == qKeyInfo.getQuickKeyButtonId()) {
                                // The key name is used only for round buttons, where it picks a
                                // digit icon.
                                KeyCtlType tmpKeyType = tmpRcKeyInfo.getKeyType();
                                String tmpKeyName = tmpRcKeyInfo.getKeyName();
                                switch (tmpKeyType) {
                                    case CTL_SWITCH:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                                        break;
                                    case CTL_ROUND_BTN:
                                        // Only names that are exactly one digit pick a digit icon.
                                        // For example, "7" gives edit_7, while "10" or " 7" fails
                                        // every test and gets double_edit.
                                        img_icon.setBackgroundResource(tmpKeyName.equals("0") ? R.drawable.edit_0 : tmpKeyName.equals("1") ? R.drawable.edit_1 : tmpKeyName.equals("2") ? R.drawable.edit_2 : tmpKeyName.equals("3") ? R.drawable.edit_3 : tmpKeyName.equals("4") ? R.drawable.edit_4 :
                                                tmpKeyName.equals("5") ? R.drawable.edit_5 : tmpKeyName.equals("6") ? R.drawable.edit_6 : tmpKeyName.equals("7") ? R.drawable.edit_7 : tmpKeyName.equals("8") ? R.drawable.edit_8 : tmpKeyName.equals("9") ? R.drawable.edit_9 : R.drawable.double_edit);
                                        break;
                                    case CTL_CH_UP:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_add_black_normal);
                                        break;
                                    case CTL_CH_DOWN:
                                        img_icon.setBackgroundResource(R.drawable.controler_airconditioning_temperture1_normal);
                                        break;
                                    case CTL_VOL_UP:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_addvolume_black_normal);
                                        break;
                                    case CTL_VOL_DOWN:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_reducevolume_black_normal);
                                        break;
                                    case CTL_DIR:
                                        // The direction icon comes from the quick key's button
                                        // state, not from the key. State 7 gives left, 5 gives
                                        // right, 4 gives up, 6 gives down, and any other state
                                        // gives the OK icon.
                                        if (qKeyInfo.getQuickKeyButtonState() == 7)
                                            img_icon.setBackgroundResource(R.drawable.left_normal);
                                        else if (qKeyInfo.getQuickKeyButtonState() == 5)
                                            img_icon.setBackgroundResource(R.drawable.right_normal);
                                        else if (qKeyInfo.getQuickKeyButtonState() == 4)
                                            img_icon.setBackgroundResource(R.drawable.up_normal);
                                        else if (qKeyInfo.getQuickKeyButtonState() == 6)
                                            img_icon.setBackgroundResource(R.drawable.down_normal);
                                        else
                                            img_icon.setBackgroundResource(R.drawable.ok_normal2x);
                                        break;
                                    case CTL_LIGHT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_light_black_normal);
                                        break;
                                    case CTL_PLUG:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_plug_black_normal);
                                        break;
                                    case CTL_HEAT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_heating_black_normal);
                                        break;
                                    case CTL_COOL:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_refrigeration_black_normal);
                                        break;
                                    case CTL_COOL_WIND:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_coldwind_black_normal);
                                        break;
                                    case CTL_WIND:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_windspeed2_black_normal);
                                        break;
                                    case CTL_MODE:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_mode2_black_normal);
                                        break;
                                    case CTL_WIND_SPEED:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_windspeed_black_normal);
                                        break;
                                    case CTL_O2:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_oxygenbar_black_normal);
                                        break;
                                    case CTL_AUTO:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_automaticmode_black_normal);
                                        break;
                                    case CTL_MENU:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_menu_black_normal);
                                        break;
                                    case CTL_OUTLET:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_socket_black_normal);
                                        break;
                                    case CTL_EXIT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_exit_black_normal);
                                        break;
                                    case CTL_SET:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_setting_black_normal);
                                        break;
                                    case CTL_TIME:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_time_black_normal);
                                        break;
                                    case CTL_MOVE_OUT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_popup_black_normal);
                                        break;
                                    case CTL_SLEEP:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_sleep_black_normal);
                                        break;
                                    case CTL_DEL:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_delete_black_normal);
                                        break;
                                    case CTL_REPEAT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_repeats_black_normal);
                                        break;
                                    case CTL_RANDOM:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_randombroadcast_black_normal);
                                        break;
                                    case CTL_PLAY_STOP:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_suspended_black_normal);
                                        break;
                                    case CTL_PRE:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_nextsong_black_normal);
                                        break;
                                    case CTL_NEXT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_afterbeforesong_black_normal);
                                        break;
                                    case CTL_CURTAIN_OPEN:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_curtainopen_black_normal);
                                        break;
                                    case CTL_CURTAIN_CLOSE:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_curtainclose_black_normal);
                                        break;
                                    case CTL_BACKWARD:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_slowlyforward_black_normal);
                                        break;
                                    case CTL_FORWARD:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_fastforward_black_normal);
                                        break;
                                    case CTL_DRY:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_dehumidification_black_normal);
                                        break;
                                    case CTL_RETURN:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_return_black_normal);
                                        break;
                                    case CTL_WIND_DIR:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_directionofwind_black_normal);
                                        break;
                                    case CTL_AVTV:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_tvav_black_normal);
                                        break;
                                    case CTL_WIND_CLASS:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_windclass_black_normal);
                                        break;
                                    case CTL_MUTE:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_mute_black_normal);
                                        break;
                                    case CTL_CURTAIN_STOP:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_curtainstop_black_normal);
                                        break;
                                    case CTL_COLLECT:
                                        img_icon.setBackgroundResource(R.drawable.ui_icon_collection_black_normal);
                                        break;
                                    case CTL_TYPE_NONE:
                                        img_icon.setBackgroundResource(R.drawable.double_shortcut);
                                        break;
                                    //the following types for Bentang
                                    case CTL_BENTENG_0:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_0);
                                        break;
                                    case CTL_BENTENG_25:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_25);
                                        break;
                                    case CTL_BENTENG_50:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_50);
                                        break;
                                    case CTL_BENTENG_75:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_75);
                                        break;
                                    case CTL_BENTENG_100:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_100);
                                        break;
                                    case CTL_BENTENG_ON:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_on);
                                        break;
                                    case CTL_BENTENG_OFF:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_off);
                                        break;
                                    case CTL_BENTENG_UP:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_up);
                                        break;
                                    case CTL_BENTENG_DOWN:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_down);
                                        break;
                                    case CTL_BENTENG_LEFT:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_left);
                                        break;
                                    case CTL_BENTENG_RIGHT:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_right);
                                        break;
                                    case CTL_BENTENG_TURN_UP:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_go_up);
                                        break;
                                    case CTL_BENTENG_TURN_DOWN:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_go_down);
                                        break;
                                    case CTL_BENTENG_TURN_LEFT:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_go_left);
                                        break;
                                    case CTL_BENTENG_TURN_RIGHT:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_go_right);
                                        break;
                                    case CTL_BENTENG_STOP:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_stop);
                                        break;
                                    case CTL_BENTENG_LOCK:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_lock);
                                        break;
                                    case CTL_BENTENG_UNLOCK:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_unlock);
                                        break;
                                    case CTL_BENTENG_OPEN:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_open);
                                        break;
                                    case CTL_BENTENG_CLOSE:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_close);
                                        break;
                                    case CTL_BENTENG_UNKNOW:
                                        img_icon.setBackgroundResource(R.drawable.binteng_edit_quick_unknow);
                                        break;
                                }

                            }

                        }
                        break;
                }

                // Registered once per row. The handler uses the row's id, not a captured index, to
                // pick the entry from the list field at click time.
                view.findViewById(R.id.del_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The add row is made visible before the delete. One entry is being
                        // removed, so there is room to add one again.
                        layoutPlus.setVisibility(View.VISIBLE);
                        // The entry is removed by its quick key id, read from the list loaded by
                        // the last rebuild. The row id only locates the entry in that list.
                        GlobalVariable.mRoomsHandle.deletQuickKey(roomId, roomButtonId, list.get(view.getId()).getQuickKeyId());
                        // Rebuilding renumbers the remaining rows from 0, which keeps row ids and
                        // list indices aligned for the next delete. It also recomputes whether the
                        // add row should be hidden.
                        loadLinkButtons();
                    }
                });

                // Rename edits the entry in place instead of rebuilding, so the row's TextView is
                // passed along to receive the new name.
                view.findViewById(R.id.name_change_btn).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The room and button ids captured at rebuild time are the ones the rename
                        // is stored under.
                        changeQuickeyname(roomId, roomButtonId, qKeyInfo,tv);
                    }
                });
            }
        }

        // The add row is hidden only when the list holds exactly four entries, which is the number
        // of rows drawn above. It is shown again on every rebuild before that check.
        final int size = list.size();
        // For example, three entries leave the add row visible, and adding a fourth then
        // rebuilding hides it. An empty list skips the inner check and keeps it visible.
        layoutPlus.setVisibility(View.VISIBLE);
        if (size != 0) {
            if (size == 4) {
                layoutPlus.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps a quick key's button id to an icon for AC_PANEL buttons. Ids 0 to 5 each get an icon,
     * and any other id leaves the background unchanged.
     */
    private void setAirBtnImg(QuickKeyInfo tmpQuickInfo, RelativeLayout icon) {

        switch (tmpQuickInfo.getQuickKeyButtonId()) {
            case 0:
                icon.setBackgroundResource(R.drawable.ui_icon_switch_black_normal);
                break;
            case 1:
                icon.setBackgroundResource(R.drawable.controler_televition_screen_normal);
                break;
            case 2:
                icon.setBackgroundResource(R.drawable.ui_icon_directionofwind_black_normal);
                break;
            case 3:
                icon.setBackgroundResource(R.drawable.ui_icon_windclass_black_normal);
                break;
            case 4:
                icon.setBackgroundResource(R.drawable.up_normal2x);
                break;
            case 5:
                icon.setBackgroundResource(R.drawable.down_normal2x);
                break;
        }
    }


    /**
     * Opens an input dialog to rename one shortcut. On confirm with a non-empty name, it updates
     * the row label, then the QuickKeyInfo object, then the stored copy through
     * changeQuickKeyInfo. The dialog is kept in dialogInput so its button handlers can dismiss it.
     */
    private void changeQuickeyname(final int roomId, final int roomButtonId, final QuickKeyInfo quickInfo, final TextView name) {
        // The builder is an effectively final local, so the button and show handlers below can
        // read its edit text after the dialog is built.
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(this);
        customBuilder.setTitle(getResources().getString(R.string.text_input_new_btnname));

        // The cancel-labelled button only dismisses the dialog. Nothing is written.
        customBuilder.setPositiveButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogInput.dismiss();
            }
        });
        // The confirm-labelled button is the one that saves.
        customBuilder.setNegativeButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A null or empty string is rejected with a toast, and dismiss is not called on
                // that path. A name made only of spaces is not empty and is accepted.
                if (customBuilder.getEditString() != null && !customBuilder.getEditString().equals("")) {
                    name.setText(customBuilder.getEditString());
                    // quickInfo is the same object held in the list field, so this assignment also
                    // updates the in-memory list that the delete handlers read.
                    quickInfo.mQuickKeyName = customBuilder.getEditString();
                    // Stores the changed object under this room and room button. No rebuild
                    // follows, since the label was already set above.
                    GlobalVariable.mRoomsHandle.changeQuickKeyInfo(roomId, roomButtonId, quickInfo);
                    dialogInput.dismiss();
                } else
                    Toast.makeText(ShortcutAty.this, R.string.text_name_no_empty, Toast.LENGTH_SHORT).show();
            }
        });
        // Assigned before show, so the button handlers, which run only after a tap, find this
        // dialog in the field.
        dialogInput = customBuilder.create(DialogType.InputDialog);
        // The keyboard is requested from the show event, once the dialog and its edit field are on
        // screen.
        dialogInput.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the keyboard request as not explicitly made by the user.
                imm.showSoftInput(customBuilder.getEdit(), InputMethodManager.SHOW_IMPLICIT);
            }
        });
        dialogInput.show();
    }

    /**
     * Handles a chooser's answer. Only result code 17 together with the air-code subtype adds a
     * shortcut; any other code or subtype changes nothing here. Android calls this before
     * onResume, so the rows are rebuilt here and then again when onResume follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 17) {
            // 获取快捷键房间信息
            int roomId = GlobalVariable.mCurrentRoomInfo.roomInfo.getRoomId();
            int roomButtonId = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonId();
            // Read fresh rather than taken from the list field, and used only to count the current
            // entries.
            ArrayList<QuickKeyInfo> getQuickList = GlobalVariable.mRoomsHandle.getButtonQuickKeyList(roomId, roomButtonId);

            // getInt returns 0 when the Type key is absent, so in that case the first entry of
            // airKeyName would be used.
            int type = data.getExtras().getInt("Type");
            final int roomType = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
            // The same ordinal lookup as in loadLinkButtons. Only the air-code subtype goes on to
            // add an entry.
            RcSubtype roomSubType = RcSubtype.values()[roomType];
            if (roomSubType == RcSubtype.RC_SUBTYPE_AIR_CODE) {
                // The second argument is the current count plus one, cast to byte; with three
                // stored entries it is 4. The type is also cast to byte, and it indexes airKeyName
                // for the new entry's name.
                QuickKeyInfo info = new QuickKeyInfo(0, (byte) (getQuickList.size() + 1),
                        airKeyName[type], (byte) type, (byte) 0);
                GlobalVariable.mRoomsHandle.addQuickKeyToRoomButton(roomId, roomButtonId, info);
                // Rebuilds so the new entry appears and the add row's visibility is recomputed.
                loadLinkButtons();
            }
        }
    }

    /**
     * Reached from the add row or its add control. The chooser class depends on the room button
     * type. Only the default branch adds the changeRCroperties extra, which uses the same string
     * as both key and value.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonType()) {
            case DI_NENG_MEDIA_PC:
                intent.setClass(ShortcutAty.this, DiNengMediaPCControlChooseAty.class);
                break;
            case AC_PANEL:
                intent.setClass(ShortcutAty.this, TemRemoteControlChooseAty.class);
                break;
            default:
                intent.putExtra("changeRCroperties", "changeRCroperties");
                intent.setClass(ShortcutAty.this, ActivityRemoteControlChoose.class);
                break;
        }
        // Every branch uses request code 1. The answer arrives in onActivityResult, which checks
        // only the result code and ignores the request code.
        startActivityForResult(intent, 1);
    }
}
