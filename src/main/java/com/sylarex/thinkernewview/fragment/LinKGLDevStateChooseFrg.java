/*
 * Lets the user pick the condition under which a linked device triggers a scene: a key or state
 * (A–D), the weekdays, a start/end time window and an SMS-reminder checkbox. onCreateView inflates
 * the layout and initView wires every listener and sets defaults, so the host must call devType
 * only after the view exists, because devType touches topbar, the key rows and the text views.
 * devType fixes glDevType, and the key-click handlers and the confirm button branch on it and on
 * SCENE_BORAD_FLAG. Each choice is written straight into the shared GlobalVariable.mLinkSceneData.
 * Confirming packs the rest into a Bundle returned with result code 70.
 */
package com.sylarex.thinkernewview.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylarex.thinernewview.router.data.AlarmData;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.SimpleHUD;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.data.LinkGLDevChoose;
import com.gl.GlSlaveType;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * Implements OnCheckedChangeListener itself so that all seven weekday checkboxes share the single
 * onCheckedChanged handler, which rebuilds the Week mask on every toggle.
 */
public class LinKGLDevStateChooseFrg extends Fragment implements CompoundButton.OnCheckedChangeListener {

    View view;
    private TextView hint;
    private TextView img1Text, img2Text, img3Text, img4Text;
    private RelativeLayout AKeyRL, BKeyRL, CKeyRL, DKeyRL;
    private TextView text1, text2, text3, text4;
    private CheckBox Monday, Tuesday, Wendy, Thursday, Friday, Saturday, Sunday;
    /**
     * Each day field holds that day's bit value while its box is checked and 0 otherwise (Monday
     * 1, Tuesday 2, Wednesday 4 … Sunday 64); onCheckedChanged sums them into Week.
     */
    private int WendyByte;
    private int TuesdayByte;
    private int MondayByte;
    private int ThursdayByte;
    private int FridayByte;
    private int SaturdayByte;
    private int SundayByte;
    /**
     * Weekday bitmask with Monday as bit 0 and Sunday as bit 6; all seven days give 127, and 0
     * blocks the confirm button.
     */
    private int Week;
    private ViewBar topbar;
    /**
     * Set only by devType and null before it runs; the A/B click handlers and the confirm handler
     * compare it with SECURITY_RC.
     */
    GlSlaveType glDevType;

    /**
     * True while the time dialog edits the start time, false for the end time; the click listeners
     * set it before opening the dialog.
     */
    private boolean TimeFlag;
    int currentHour;
    int currentMinute;
    TextView startTime;
    TextView endTime;
    String timeStr;
    /**
     * Set by the A/B handlers for devices that are neither scene boards nor the security remote,
     * and sent as "ONOFF" only for those devices.
     */
    protected boolean OnOff;
    LinkGLDevChoose mDevChoose;
    final int LINKAGE_TRIGGER_TYPE_HUMIDITY = 0;
    final int LINKAGE_TRIGGER_TYPE_TEMPERATURE = 1;
    /**
     * timeEnd holds the end time as minutes since midnight; the start time is kept only as text in
     * startTime.
     */
    public AlarmData alarmData = new AlarmData();
    /**
     * Becomes true only in devType's DOOR_SENSOR branch.
     */
    private Boolean DoorFlag = false;
    /**
     * True for MACRO_KEY_1 and MACRO_KEY_4; it makes the confirm handler read devName from the
     * macro key's slave command.
     */
    private Boolean SCENE_BORAD_FLAG = false;
    private String roomName;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        view = inflater.inflate(R.layout.gldev_state_choose, null);
        hint = (TextView) view.findViewById(R.id.hint);
        // initView looks everything up through the view field, so view must be assigned before it
        // runs.
        initView();
        return view;
    }

    /**
     * Finds the child views, installs every click listener and sets the defaults: key A,
     * 00:00–23:59 and all weekdays checked.
     */
    protected void initView() {
        ((CheckBox) view.findViewById(R.id.message)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((CheckBox) view.findViewById(R.id.message)).setChecked(isChecked);
            }
        });
        hint = (TextView) view.findViewById(R.id.hint);
        topbar = (ViewBar) view.findViewById(R.id.topbar);
        topbar.setLeftClick(new ViewBar.LeftListener() {
            @Override
            public void leftClick() {
                // Back closes the activity without setting a result.
                getActivity().finish();
            }
        });

        topbar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // Week is 0 only when every weekday box is unchecked; the user gets a message and
                // the screen stays open.
                if (Week == 0) {
                    SimpleHUD.showInfoMessage(getActivity(), getActivity().getString(R.string.text_week_is_not_zero), false);
                } else {
                    //短信提醒
                    GlobalVariable.mLinkSceneData.isMessage = ((CheckBox) view.findViewById(R.id.message)).isChecked();
                    Bundle bundle = new Bundle();
                    // The caller reads the selection back under these keys; startTime and endTime
                    // go out as "HH:mm" text exactly as shown.
                    bundle.putInt("Week", Week);
                    bundle.putString("startTime", startTime.getText().toString());
                    bundle.putString("endTime", endTime.getText().toString());
                    bundle.putString("roomName", roomName);
                    bundle.putBoolean("extra", true);
                    bundle.putInt("values", 0);
                    // devName comes from a different source per device kind: scene boards use the
                    // macro key's slave command, the security remote uses the base slave device,
                    // and every other device uses the security device info and also gets the ONOFF
                    // flag.
                    if (SCENE_BORAD_FLAG) {
                        bundle.putString("devName", mDevChoose.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveName());
                    } else {
                        if (glDevType == GlSlaveType.SECURITY_RC) {
                            bundle.putString("devName", mDevChoose.getglSlavebaseDev().getSlaveName());
                        }else{
                            bundle.putString("devName", mDevChoose.getglSecurityDevInfo().getGlSecurityDevName());
                            bundle.putBoolean("ONOFF", OnOff);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Result code 70 lets the calling activity tell this result apart in
                    // onActivityResult.
                    getActivity().setResult(70, intent);
                    // Marks in the shared scene data that one trigger condition has been filled
                    // in.
                    GlobalVariable.mLinkSceneData.oneCondition = true;
                    getActivity().finish();
                }
            }
        });
        //默认选中A
        GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
        Calendar c = Calendar.getInstance();
        startTime = (TextView) view.findViewById(R.id.startTime);
        // The end time defaults to 23:59 and the start to 00:00, which covers the whole day.
        String timeStr = String.format("%02d:%02d", 23, 59);
        endTime = (TextView) view.findViewById(R.id.endTime);
        endTime.setText(timeStr);
        startTime.setText("00:00");
        // 1439 = 23 * 60 + 59, so timeEnd matches the 23:59 shown until the user picks another end
        // time.
        alarmData.timeEnd = 1439;
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TimeFlag has to be set before the dialog is built, because the dialog reads it
                // to choose its starting wheel position and the field its OK button writes to.
                TimeFlag = true;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeFlag = false;
                createCustomDialog(getActivity(), R.style.CustomDialogNewEx);
            }
        });
        AKeyRL = (RelativeLayout) view.findViewById(R.id.open_rl);
        BKeyRL = (RelativeLayout) view.findViewById(R.id.close_rl);
        CKeyRL = (RelativeLayout) view.findViewById(R.id.open_C_rl);
        DKeyRL = (RelativeLayout) view.findViewById(R.id.close_D_rl);
        img1Text = (TextView) view.findViewById(R.id.img1);
        img2Text = (TextView) view.findViewById(R.id.img2);
        img3Text = (TextView) view.findViewById(R.id.img3);
        img4Text = (TextView) view.findViewById(R.id.img4);
        text1 = (TextView) view.findViewById(R.id.text1);
        text2 = (TextView) view.findViewById(R.id.text2);
        text3 = (TextView) view.findViewById(R.id.text3);
        text4 = (TextView) view.findViewById(R.id.text4);
        AKeyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restColor greys all four rows first, so only the row just tapped stays green.
                restColor();
                AKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                // Every branch of A stores trigger value 1; only devices that are neither boards
                // nor the remote also record OnOff = true.
                GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
                if (SCENE_BORAD_FLAG == true) {
                    GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
                } else {
                    if (glDevType == GlSlaveType.SECURITY_RC) {
                        GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
                    } else {
                        OnOff = true;
                        GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
                    }
                }
            }
        });
        BKeyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restColor();
                BKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                // What B stores depends on the device. Scene boards and the remote store 2. Other
                // devices store 0 with OnOff false, so closing a door sensor yields trigger value
                // 0.
                if (SCENE_BORAD_FLAG == true) {
                    OnOff = false;
                    GlobalVariable.mLinkSceneData.mTriggerValue1 = 2;
                } else {
                    if (glDevType == GlSlaveType.SECURITY_RC) {
                        GlobalVariable.mLinkSceneData.mTriggerValue1 = 2;
                    } else {
                        OnOff = false;
                        GlobalVariable.mLinkSceneData.mTriggerValue1 = 0;
                    }
                }
            }
        });
        CKeyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restColor();
                CKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                // C and D store 3 and 4 whatever the device type.
                GlobalVariable.mLinkSceneData.mTriggerValue1 = 3;
            }
        });
        DKeyRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restColor();
                DKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
                GlobalVariable.mLinkSceneData.mTriggerValue1 = 4;
            }
        });
        // weekDay runs last, after the key rows are wired; its setChecked calls go through
        // onCheckedChanged to fill Week.
        weekDay();
    }

    /**
     * Takes the type from whichever of the three sources is non-null. When several are set, the
     * later check wins, so the base slave device beats the security device info, which beats the
     * macro key. If none is set, glDevType stays null, and the SECURITY_RC comparison goes
     * through, but ordinal() then throws.
     */
    void devType(LinkGLDevChoose Dev) {
        mDevChoose = Dev;
        if (Dev.getglSlaveMacrokeyDe() != null) {
            glDevType = Dev.getglSlaveMacrokeyDe().getSlaveCommand().getSlaveType();
        }
        if (Dev.getglSecurityDevInfo() != null) {
            glDevType = Dev.getglSecurityDevInfo().getGlDevType();
        }
        if (Dev.glSlaveBasedev != null) {
            glDevType = Dev.getglSlavebaseDev().getSlaveType();
        }
        // For the remote, C is highlighted, and the SECURITY_RC case below sets trigger value 3,
        // which overrides the default 1 stored just after this.
        if (glDevType == GlSlaveType.SECURITY_RC) {
            restColor();
            CKeyRL.setBackgroundColor(Color.parseColor("#4cbb43"));
        }
        GlobalVariable.mLinkSceneData.mTriggerValue1 = 1;
        // The enum's ordinal is sent as the slave type byte, so the value depends on the
        // declaration order of GlSlaveType.
        GlobalVariable.mLinkSceneData.glAlarmSlaveType1 = (byte) (glDevType.ordinal());
        // Each device type gets its own title, hint, icons and labels; unlisted types keep the
        // layout as inflated.
        switch (glDevType) {
            case MACRO_KEY_1:
                topbar.setTitleText(R.string.text_scene_borad);
                // A one-key board hides board_state and the B row, which leaves only key A.
                view.findViewById(R.id.board_state).setVisibility(View.GONE);
                view.findViewById(R.id.close_rl).setVisibility(View.GONE);
                hint.setText(R.string.text_please_choose_borad_state);
                SCENE_BORAD_FLAG = true;
                img1Text.setBackgroundDrawable(null);
                img1Text.setText(R.string.text_a_A);
                break;
            case IR_SENSOR:
                topbar.setTitleText(R.string.text_ir);
                hint.setText(R.string.text_please_choose_ir_detectors_state);
                // The infrared sensor reuses rows A and B as "people" and "no people", which store
                // 1 and 0 through the A/B handlers.
                img1Text.setBackgroundResource(R.drawable.scene_icon_people);
                img2Text.setBackgroundResource(R.drawable.scene_icon_nopeople);
                text1.setText(R.string.text_people);
                text2.setText(R.string.text_no_people);
                break;
            case DOOR_SENSOR:
                hint.setText(R.string.text_please_choose_door_state);
                text1.setText(R.string.text_open_door);
                text2.setText(R.string.text_close_door);
                DoorFlag = true;
                topbar.setTitleText(R.string.text_door);
                break;
            // A four-key board shows board_state and labels the rows A–D with text instead of
            // icons, hiding the captions.
            case MACRO_KEY_4:
                topbar.setTitleText(R.string.text_scene_borad);
                view.findViewById(R.id.board_state).setVisibility(View.VISIBLE);
                hint.setText(R.string.text_please_choose_borad_state);
                img1Text.setBackgroundDrawable(null);
                img2Text.setBackgroundDrawable(null);
                img1Text.setText(R.string.text_a_A);
                img2Text.setText(R.string.text_a_B);
                img3Text.setText(R.string.text_a_C);
                img4Text.setText(R.string.text_a_D);
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.GONE);
                SCENE_BORAD_FLAG = true;
                break;
            case SECURITY_RC:
                topbar.setTitleText(R.string.text_security_remote);
                view.findViewById(R.id.board_state).setVisibility(View.VISIBLE);
                hint.setText("");
                // Matches the C highlight set above, so the stored value and the visible selection
                // agree when the screen opens.
                GlobalVariable.mLinkSceneData.mTriggerValue1 = 3;
                img1Text.setBackgroundResource(R.drawable.remote_control_set_xh_22);
                img2Text.setBackgroundResource(R.drawable.remote_control_set_xh_24);
                img3Text.setBackgroundResource(R.drawable.remote_control_set_xh_32);
                img4Text.setBackgroundResource(R.drawable.remote_control_set_xh_34);
                img3Text.setText("");
                img4Text.setText("");
                text1.setVisibility(View.GONE);
                text2.setVisibility(View.GONE);
                text3.setVisibility(View.GONE);
                text4.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the seven checkboxes to this fragment's handler and then checks them all.
     */
    private void weekDay() {
        Monday = (CheckBox) view.findViewById(R.id.Monday);
        Tuesday = (CheckBox) view.findViewById(R.id.Tuesday);
        Wendy = (CheckBox) view.findViewById(R.id.Wendy);
        Thursday = (CheckBox) view.findViewById(R.id.Thursday);
        Friday = (CheckBox) view.findViewById(R.id.Friday);
        Saturday = (CheckBox) view.findViewById(R.id.Saturday);
        Sunday = (CheckBox) view.findViewById(R.id.Sunday);
        Monday.setOnCheckedChangeListener(this);
        Wendy.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);
        // A box that starts unchecked fires onCheckedChanged here, so once all seven are checked
        // Week reaches 127.
        Monday.setChecked(true);
        Wendy.setChecked(true);
        Tuesday.setChecked(true);
        Thursday.setChecked(true);
        Friday.setChecked(true);
        Saturday.setChecked(true);
        Sunday.setChecked(true);
    }

    /**
     * Builds a bottom-anchored dialog with hour and minute wheels. Its OK button writes the chosen
     * time into startTime or endTime depending on TimeFlag. It returns the dialog whether or not
     * it was shown.
     */
    public Dialog createCustomDialog(Context ctx, int style) {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.custom_dialogex_layout, null);
        final Dialog customDialog = new Dialog(ctx, style);
        LinearLayout LL = (LinearLayout) LayoutInflater.from(ctx)
                .inflate(R.layout.custom_timing_layout, null);
        ll.addView(LL);
        final WheelView hours = (WheelView) LL.findViewById(R.id.hour);
        // Hours run 0–23 and minutes 0–59 padded to two digits; both wheels are cyclic, so
        // scrolling past 23 wraps to 0.
        hours.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 23));
        hours.setCyclic(true);
        final WheelView mins = (WheelView) LL.findViewById(R.id.minute);
        mins.setViewAdapter(new NumericWheelAdapter(getActivity(), 0, 59, "%02d"));
        mins.setCyclic(true);
        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);
        c.get(Calendar.MINUTE);
        // start time defaults to 00:00, end time to 23:59
        int curHours = 23;
        int curMinutes = 59;
        // The wheels always open at 00:00 for the start and 23:59 for the end, not at the time
        // currently shown.
        if (TimeFlag) {
            curHours = 0;
            curMinutes = 0;
        }
        hours.setCurrentItem(curHours);
        mins.setCurrentItem(curMinutes);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };
        hours.addChangingListener(listener);
        mins.addChangingListener(listener);
        OnWheelClickedListener click = new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Tapping a visible item scrolls the wheel to it with animation, so a tap selects
                // just like a drag.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hours.addClickingListener(click);
        mins.addClickingListener(click);
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
            }
        };
        hours.addScrollingListener(scrollListener);
        mins.addScrollingListener(scrollListener);
        TextView ok = (TextView) LL.findViewById(R.id.settime_ok);
        TextView cancle = (TextView) LL.findViewById(R.id.settime_cancle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both adapters start at 0, so the item index is the hour or minute value itself.
                int i = hours.getCurrentItem();
                int j = mins.getCurrentItem();
                timeStr = String.format("%02d:%02d", i, j);
                // Only the end time updates alarmData. Choosing 18:30 as the end gives 18 * 60 +
                // 30 = 1110. TimeFlag is then flipped, though each field's click listener sets it
                // again before the next dialog.
                if (TimeFlag) {
                    startTime.setText(timeStr);
                    TimeFlag = false;
                } else {
                    endTime.setText(timeStr);
                    TimeFlag = true;
                    alarmData.timeEnd = (short) (i * 60 + j);
                }
                // Records the last confirmed time whichever field it went to.
                currentHour = i;
                currentMinute = j;
                customDialog.dismiss();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();

            }
        });

        Window customDialogWindow = customDialog.getWindow();
        WindowManager.LayoutParams lp = customDialogWindow.getAttributes();
        // With BOTTOM gravity the y offset is measured up from the bottom edge. The very large
        // minimum width makes the content fill the dialog's full width.
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        ll.setMinimumWidth(10000);
        customDialog.onWindowAttributesChanged(lp);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(ll);
        // The dialog is shown only when the context is an AppCompatActivity that is not finishing;
        // in any other case it is returned unshown.
        if (ctx instanceof AppCompatActivity
                && !((AppCompatActivity) ctx).isFinishing()) {
            customDialog.show();
        }
        return customDialog;
    }

    /**
     * Maps each weekday checkbox to its bit, storing the bit when checked and 0 when not, then
     * recomputes Week from all seven fields.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.Monday:
                if (isChecked) {
                    MondayByte = 1;
                } else {
                    MondayByte = 0;
                }
                break;
            case R.id.Tuesday:
                if (isChecked) {
                    TuesdayByte = 2;
                } else {
                    TuesdayByte = 0;
                }
                break;
            case R.id.Wendy:
                if (isChecked) {
                    WendyByte = 4;
                } else {
                    WendyByte = 0;
                }
                break;
            case R.id.Thursday:
                if (isChecked) {
                    ThursdayByte = 8;
                } else {
                    ThursdayByte = 0;
                }
                break;
            case R.id.Friday:
                if (isChecked) {
                    FridayByte = 16;
                } else {
                    FridayByte = 0;
                }
                break;
            case R.id.Saturday:
                if (isChecked) {
                    SaturdayByte = 32;
                } else {
                    SaturdayByte = 0;
                }
                break;
            case R.id.Sunday:
                if (isChecked) {
                    SundayByte = 64;
                } else {
                    SundayByte = 0;
                }
                break;

            default:
                break;
        }
        // The bits are distinct, so this sum equals a bitwise OR. For example, Monday, Wednesday
        // and Friday give 1 + 4 + 16 = 21.
        Week = MondayByte + TuesdayByte + WendyByte + ThursdayByte + FridayByte
                + SaturdayByte + SundayByte;
        Log.i("test", Week+"");
    }

    /**
     * Resets all four key rows to the unselected grey before a new selection is highlighted.
     */
    private void restColor() {
        AKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        BKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        CKeyRL.setBackgroundColor(Color.parseColor("#999999"));
        DKeyRL.setBackgroundColor(Color.parseColor("#999999"));
    }
}
