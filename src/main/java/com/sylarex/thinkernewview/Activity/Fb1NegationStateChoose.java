/*
 * Lets the user pick which channels of the current switch panel are included and hands the picks
 * back with a negation flag. The channel count and slave id come from the current room button in
 * GlobalVariable. onCreate builds one row per channel, all pre-chosen, and then asks the host for
 * the channel names, which mBroadcastReceiver writes into those same rows. Row taps toggle
 * choices, and the title bar's right button checks that at least one row is chosen before it packs
 * the flags into the intent and leaves.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.CustomAlertDialog;
import com.sylarex.thinkernewview.custom.DialogType;
import com.sylarex.thinkernewview.custom.ViewBar;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.Fb1NegationData;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;
import java.util.List;

public class Fb1NegationStateChoose extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ViewBar titleBar;
    /**
     * Slave id of the panel; the receiver ignores name responses that carry any other slave id.
     */
    private byte fb1Id;
    /**
     * road is the channel count, taken from the room button's subtype; it sets how many rows exist
     * and how many fb1x flags are returned.
     */
    private int hostId, road;
    private View footVIew;
    private ListView lsit;
    /**
     * Both come from the launching intent and decide where the result goes; isEdit wins if both
     * are true.
     */
    private boolean isEdit, isOpenInterFace;
    /**
     * One checkbox style per channel for panels of one to three channels; four-channel panels use
     * a single shared style instead.
     */
    private int[] drawable = {R.drawable.fb1_a_checkbox_style, R.drawable.fb1_b_checkbox_style,
            R.drawable.fb1_c_checkbox_style};
    private CommonAdapter<Fb1NegationData> adapter;
    /**
     * One entry per channel in channel order; the rows and the returned flags both index into it,
     * so index 0 is channel a.
     */
    private List<Fb1NegationData> dataList = new ArrayList<Fb1NegationData>();
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("onThinkerFb1RoadNameResponse")) {
                Bundle b = intent.getExtras();
                int devId = b.getInt("devId");
                byte fb1 = b.getByte("slaveId");
                String name;
                ArrayList<String> list = b.getStringArrayList("nameList");
                // A response is applied only when both its device id and its slave id match this
                // screen; a null name list is ignored.
                if (devId == hostId && fb1 == fb1Id && list != null) {
                    int i = 0;
                    for (String s : list) {
                        name = s;
                        // An empty name falls back to the 1-based channel number, so the list "",
                        // "Lamp" names row 0 "1" and row 1 "Lamp".
                        if (TextUtils.isEmpty(name)) {
                            name = Integer.toString(i + 1);
                        }
                        // Names beyond the channel count are skipped, so the reply never adds
                        // rows.
                        if (i < dataList.size()) {
                            dataList.get(i).setName(name);
                        }
                        i++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView for the no-title flag to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb1_negation_state_choose_layout);
        titleBar = findViewById(R.id.viewbar);
        titleBar.setTitleText(R.string.text_switch_state_set);
        Bundle bundle = getIntent().getExtras();
        hostId = bundle.getInt("hostId");
        isEdit = bundle.getBoolean("ischangeState");
        isOpenInterFace = bundle.getBoolean("isOpenInterFace");
        // Both values are read before initView, which needs road to size the row list.
        road = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSubtype();
        fb1Id = GlobalVariable.mCurrentRoomInfo.roomButtonInfo.getRoomButtonSlaveId();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction("onThinkerFb1RoadNameResponse");
        // Registered before the name request goes out so the reply cannot be missed; onDestroy
        // unregisters it.
        registerReceiver(mBroadcastReceiver, filter);
        // Requests the channel names for this host and slave; mBroadcastReceiver applies them when
        // the matching broadcast arrives.
        GlobalVariable.mSlaveHandle.thinkerFb1RoadName(hostId, fb1Id, true, (byte)0x00, "fjk");
        // 右添加点击事件监听
        titleBar.setRightClick(new ViewBar.RightListener() {
            @Override
            public void rightClick() {
                // a ends true as soon as any row is chosen; if no row is chosen it stays false and
                // the warning dialog shows instead.
                boolean a = false;
                for (Fb1NegationData fb1NegationData : dataList) {
                    if (fb1NegationData.isChoose()) {
                        a = true;
                        break;
                    } else {
                        a = false;
                    }
                }
                if (!a) {
                    showdialog();
                } else {
                    // fb1a to fb1d hold each channel's choice, and only the first road flags are
                    // written, so a one-channel panel sends fb1a alone.
                    Bundle b = new Bundle();
                    b.putBoolean("negation", true);
                    b.putBoolean("fb1a", dataList.get(0).isChoose());
                    // road is the number of switch channels
                    switch (road) {
                        case 2:
                            b.putBoolean("fb1b", dataList.get(1).isChoose());
                            break;
                        case 3:
                            b.putBoolean("fb1b", dataList.get(1).isChoose());
                            b.putBoolean("fb1c", dataList.get(2).isChoose());
                            break;
                        case 4:
                            b.putBoolean("fb1b", dataList.get(1).isChoose());
                            b.putBoolean("fb1c", dataList.get(2).isChoose());
                            b.putBoolean("fb1d", dataList.get(3).isChoose());
                            break;
                    }
                    // Reuses the launching intent, so its original extras travel back alongside
                    // the new flags.
                    Intent intent = getIntent();
                    intent.putExtras(b);
                    // Result code 61 answers an edit and 59 a new setup; the open-interface path
                    // starts the detail editor with buttonType 3 instead, and this screen finishes
                    // either way.
                    if (isEdit) {
                        setResult(61, intent);
                    } else if (isOpenInterFace) {
                        intent.setClass(Fb1NegationStateChoose.this, OpenInterFaceDetilEditAty.class);
                        intent.putExtra("buttonType", 3);
                        startActivity(intent);
                    } else {
                        setResult(59, intent);
                    }
                    finish();
                }
            }
        });
    }

    private void initView() {
        lsit = (ListView) findViewById(R.id.list);
        footVIew = LayoutInflater.from(Fb1NegationStateChoose.this).inflate(
                R.layout.match_result_tip_layout, null);
        // Every row starts chosen, so leaving the screen untouched selects all channels.
        if (road == 4) {
            for (int i = 0; i < 4; i++) {
                Fb1NegationData fb1NegationData = new Fb1NegationData();
                fb1NegationData.setDrawable(R.drawable.io_checkbox_style);
                fb1NegationData.setChoose(true);
                dataList.add(fb1NegationData);
            }
        } else {
            for (int i = 0; i < road; i++) {
                Fb1NegationData fb1NegationData = new Fb1NegationData();
                fb1NegationData.setDrawable(drawable[i]);
                fb1NegationData.setChoose(true);
                dataList.add(fb1NegationData);
            }
        }
        TextView textView = (TextView) footVIew.findViewById(R.id.text_tip);
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.ios7_gray));
        textView.setBackgroundColor(getResources().getColor(R.color.theme_bg));
        textView.setText(R.string.text_negation_tip);
        adapter = new CommonAdapter<Fb1NegationData>(Fb1NegationStateChoose.this, dataList,
                R.layout.fb1_negation_choose_item) {
            // The check box and the chosen marker both mirror isChoose; the name is set only once
            // one is known, so until names arrive the row keeps the layout's default text.
            @Override
            public void convert(ViewHolder viewHolder, Fb1NegationData item,
                                   int position) {
                CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.icon);
                checkBox.setBackgroundResource(item.getDrawable());
                checkBox.setChecked(item.isChoose());
                if (item.isChoose()) {
                    viewHolder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.img_remote_chose).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(item.getName())) {
                    viewHolder.setText(R.id.key_name, item.getName());
                }
            }
        };
        // The footer tip is added as not selectable, so item clicks report only channel rows and
        // position indexes dataList directly.
        lsit.addFooterView(footVIew, null, false);
        lsit.setAdapter(adapter);
        lsit.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Shown when the user confirms with no channel chosen; the screen stays open so a choice can
     * still be made.
     */
    private void showdialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(Fb1NegationStateChoose.this);
        builder.setTitle(R.string.warm_prompt).setMessage(
                R.string.text_has_no_choose_tip);
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create(DialogType.Common).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the row's choice and redraws; the flags are read only when the right button is
        // pressed.
        if (dataList.get(position).isChoose()) {
            dataList.get(position).setChoose(false);
        } else {
            dataList.get(position).setChoose(true);
        }
        adapter.notifyDataSetChanged();
    }

}
