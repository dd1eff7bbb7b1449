/*
 * Builds an AlertDialog in code with three number pickers (hours 0-23, minutes 0-59, seconds 0-59)
 * and a two-button radio group. The listener gets the picked values only when confirm is pressed;
 * cancel calls nothing.
 */
package com.sylarex.thinkernewview.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

/**
 * Asks for a plug delay (hours, minutes, seconds) and the state after it (item 0 off, 1 on), and
 * hands both to the OnStartListener when confirmed.
 */
public class PlugDelayTimeChooseDialog {
    private final Context context;
    private final OnStartListener listener;

    public interface OnStartListener {
        void onStart(int hour, int minute, int second, int itemPos);
    }

    public PlugDelayTimeChooseDialog(Context context, OnStartListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        final NumberPicker hour = addPicker(pickers, 23, R.string.text_hour);
        final NumberPicker minute = addPicker(pickers, 59, R.string.text_minute);
        final NumberPicker second = addPicker(pickers, 59, R.string.text_second);
        content.addView(pickers);
        final RadioGroup state = new RadioGroup(context);
        state.setOrientation(RadioGroup.HORIZONTAL);
        state.setGravity(Gravity.CENTER);
        int[] labels = {R.string.text_close, R.string.text_open};
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(context);
            // Ids start at 1, so the checked id minus 1 gives the item position: id 1 is off (item
            // 0) and id 2 is on (item 1).
            button.setId(i + 1);
            button.setText(labels[i]);
            state.addView(button);
        }
        // Off is preselected, so a button is always checked and the position passed on is 0 or 1.
        state.check(1);
        content.addView(state);
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onStart(hour.getValue(), minute.getValue(), second.getValue(),
                                state.getCheckedRadioButtonId() - 1);
                    }
                })
                .show();
    }

    /**
     * Adds a picker ranged 0 to max to the row, followed by its unit label.
     */
    private NumberPicker addPicker(LinearLayout parent, int max, int label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        parent.addView(picker);
        TextView text = new TextView(context);
        text.setText(label);
        parent.addView(text);
        return picker;
    }
}
