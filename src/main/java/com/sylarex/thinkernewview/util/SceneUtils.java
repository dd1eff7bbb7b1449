/*
 * Fills a caller-owned list of DialogItem entries for scene and interface editing dialogs, each
 * with a string, a layout and a click action. Each builder clears the list, then adds a header,
 * the choices and a cancel entry. In setSwitchCustom and setFb1Custom, isOpenInterFace decides
 * whether a choice starts the next activity or returns a result code to the calling activity.
 * editSwitchCustom instead edits an ExecuteItem in place and refreshes the adapter.
 * getDiNengMediaPCKeyName maps a media key to a display label.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.Activity.ChooseFB1ExecuteAty;
import com.sylarex.thinkernewview.Activity.Fb1NegationStateChoose;
import com.sylarex.thinkernewview.Activity.OpenInterFaceDetilEditAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.camera.DialogItem;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.data.ExecuteItem;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.gl.DINENGMediaKey;
import com.gl.PlugCtrlState;

import java.util.ArrayList;

public class SceneUtils {
    /**
     * The bundle and intent are shared by both choices and filled only on click, with
     * "SwitchNoOff" set to "ON" or "OFF". With isOpenInterFace the edit screen starts with
     * buttonType 2. Otherwise result code 64 returns the intent to the caller. In both cases the
     * activity finishes.
     */
    public static void setSwitchCustom(final Bundle bundle, final Intent intent, ArrayList<DialogItem> items, final AppCompatActivity context, final boolean isOpenInterFace) {
        items.clear();
        // The header entry's onClick is empty, so tapping it does nothing, not even the base
        // DialogItem action.
        items.add(new DialogItem(R.string.text_switch_state, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {

            }
        });
        items.add(new DialogItem(R.string.text_NO, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                super.onClick();
                bundle.putString("SwitchNoOff", "ON");
                intent.putExtras(bundle);
                if (isOpenInterFace) {
                    intent.setClass(context, OpenInterFaceDetilEditAty.class);
                    intent.putExtra("buttonType", 2);
                    context.startActivity(intent);
                } else {
                    context.setResult(64, intent);
                }
                context.finish();
            }
        });
        items.add(new DialogItem(R.string.text_OFF, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                bundle.putString("SwitchNoOff", "OFF");
                intent.putExtras(bundle);
                if (isOpenInterFace) {
                    intent.setClass(context, OpenInterFaceDetilEditAty.class);
                    intent.putExtra("buttonType", 2);
                    context.startActivity(intent);
                } else {
                    context.setResult(64, intent);
                }
                // Here super.onClick runs after the intent is sent, while the ON entry calls it
                // first.
                super.onClick();
                context.finish();
            }
        });
        // The cancel entry keeps the default DialogItem click behaviour.
        items.add(new DialogItem(R.string.crop__cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * Both choices reuse the caller's intent for the next screen. Request code 87 is used when the
     * result should come back to this activity; otherwise the activity finishes after starting the
     * next one.
     */
    public static void setFb1Custom(final Intent intent, ArrayList<DialogItem> items, final AppCompatActivity context, final boolean isOpenInterFace) {
        items.clear();
        items.add(new DialogItem(R.string.text_state_ontrol, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {
                super.onClick();
                intent.setClass(context, ChooseFB1ExecuteAty.class);
                if (isOpenInterFace) {
                    context.startActivity(intent);
                    context.finish();
                } else {
                    context.startActivityForResult(intent, 87);
                }
            }
        });
        items.add(new DialogItem(R.string.text_negation_state, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                // Subtype 1 of the current room button skips the choice screen. Negation is set on
                // fb1a only, and the result returns with code 61 or the edit screen opens with
                // buttonType 3. Other subtypes go to Fb1NegationStateChoose.
                if (GlobalVariable.mCurrentRoomInfo.roomButtonInfo
                        .getRoomButtonSubtype() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("negation", true);
                    bundle.putBoolean("fb1a", true);
                    bundle.putBoolean("fb1b", false);
                    bundle.putBoolean("fb1c", false);
                    bundle.putBoolean("fb1d", false);
                    // This new Intent shadows the parameter, so extras on the caller's intent are
                    // not carried over.
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    if (isOpenInterFace) {
                        intent.setClass(context, OpenInterFaceDetilEditAty.class);
                        intent.putExtra("buttonType", 3);
                        context.startActivity(intent);
                    } else {
                        context.setResult(61, intent);
                    }
                    context.finish();
                } else {
                    intent.setClass(context, Fb1NegationStateChoose.class);
                    if (isOpenInterFace) {
                        context.startActivity(intent);
                        context.finish();
                    } else {
                        context.startActivityForResult(intent, 87);
                    }
                    super.onClick();
                }
            }
        });
        items.add(new DialogItem(R.string.crop__cancel, R.layout.custom_dialog_flat_cancel));
    }

    /**
     * position indexes mExecuteItems and must still be valid when an entry is clicked, not only
     * when the list is built. Each choice replaces the item's plugState and sets mActionName to
     * the button name, a dash and the state label. It also sets ShowName to the label and calls
     * notifyDataSetChanged so the list redraws.
     */
    public static void editSwitchCustom(ArrayList<DialogItem> items, final int position, final Context context,
                                        final ArrayList<ExecuteItem> mExecuteItems, final CommonAdapter<ExecuteItem> mAdapter) {
        items.clear();
        items.add(new DialogItem(R.string.text_switch_state, R.layout.custom_dialog_flat_top_normal) {
            @Override
            public void onClick() {

            }
        });
        items.add(new DialogItem(R.string.text_NO, R.layout.custom_dialog_flat_mid_normal) {
            @Override
            public void onClick() {
                super.onClick();
                // ON sets the first and fifth PlugCtrlState flags true. OFF below keeps only the
                // first true, so the two choices differ only in the fifth flag.
                mExecuteItems.get(position).plugState = new PlugCtrlState(
                        true, false, false, false,
                        true, false, false, false);
                String switchStatus = context
                        .getResources().getString(
                                R.string.text_lock_status_open);
                mExecuteItems.get(position).mActionName = mExecuteItems
                        .get(position).mButtonInfo.getRoomButtonName()
                        + "-" + switchStatus;
                mExecuteItems.get(position).ShowName = switchStatus;
                mAdapter.notifyDataSetChanged();
            }
        });
        items.add(new DialogItem(R.string.text_OFF, R.layout.custom_dialog_flat_bottom_normal) {
            @Override
            public void onClick() {
                mExecuteItems.get(position).plugState = new PlugCtrlState(
                        true, false, false, false,
                        false, false, false, false);
                String switchStatus = context
                        .getResources().getString(
                                R.string.text_switch_off);
                mExecuteItems.get(position).mActionName = mExecuteItems
                        .get(position).mButtonInfo.getRoomButtonName()
                        + "-" + switchStatus;
                mExecuteItems.get(position).ShowName = switchStatus;
                mAdapter.notifyDataSetChanged();
            }
        });
        items.add(new DialogItem(R.string.crop__cancel, R.layout.custom_dialog_flat_cancel) {
            @Override
            public void onClick() {
                super.onClick();
            }
        });
    }

    /**
     * Returns the label for the given key, or an empty string for any key not listed. The up and
     * down variants share one label, e.g. TREBLE_UP and TREBLE_DOWN both give text_treble.
     */
    public static String getDiNengMediaPCKeyName(Context context, DINENGMediaKey type) {
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case POWER_SWITCH:
                builder.append(context.getString(R.string.text_system_switch));
                break;
            case VGA_SWITCH:
                builder.append(context.getString(R.string.text_vga));
                break;
            case HDMI_SWITCH:
                builder.append(context.getString(R.string.text_hdmi));
                break;

            case VOLUME_UP:
                builder.append(context.getString(R.string.text_default_tv_vol_plus));
                break;
            case VOLUME_DOWN:
                builder.append(context.getString(R.string.text_default_tv_vol_minus));
                break;
            case MUTE_SETTING:
                builder.append(context.getString(R.string.text_mute));
                break;
            case TREBLE_UP:
                builder.append(context.getString(R.string.text_treble));
                break;
            case TREBLE_DOWN:
                builder.append(context.getString(R.string.text_treble));
                break;
            case BASS_UP:
                builder.append(context.getString(R.string.text_bass));
                break;
            case BASS_DOWN:
                builder.append(context.getString(R.string.text_bass));
                break;

            case ALARM_SWITCH:
                builder.append(context.getString(R.string.text_set_alarm));
                break;
            case PROJECTOR_SWITCH:
                builder.append(context.getString(R.string.text_projector));
                break;
            case ONE_KEY_BLACK_SCREEN:
                builder.append(context.getString(R.string.text_one_key_black));
                break;
            case ONE_KEY_BOOTH:
                builder.append(context.getString(R.string.text_one_key_booth));
                break;
            case PHOTO:
                builder.append(context.getString(R.string.text_shot));
                break;
            case CENTER_CONTROL_MODE:
                builder.append(context.getString(R.string.text_center_mode));
                break;
            case COMPUTER_SWITCH:
                builder.append(context.getString(R.string.text_compter_switch));
                break;
            case SYSTEM_RESET:
                builder.append(context.getString(R.string.text_computer_reset));
                break;


            default:
                break;
        }
        return builder.toString();
    }
}
