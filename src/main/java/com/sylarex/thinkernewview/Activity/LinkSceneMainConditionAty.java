/*
 * Shows a grid of linkage condition types for the current scene host and opens the matching
 * condition screen. The icons come from OemUtils.getLinkIcon for the host's device type. The label
 * adapter and the click handler both turn the grid position into a mapped index with the same
 * switch, and that index picks both the label and the destination. Each destination is started
 * with that index as conditionType under request 108, and a 201 result closes this screen too.
 */
package com.sylarex.thinkernewview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.thinkernewview.MainActivity;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.custom.CommonAdapter;
import com.sylarex.thinkernewview.custom.ViewHolder;
import com.sylarex.thinkernewview.data.GlobalVariable;
import com.sylarex.thinkernewview.util.OemUtils;
import com.gl.GlDevType;

import java.util.ArrayList;
import java.util.List;

public class LinkSceneMainConditionAty extends AppCompatActivity {

    /**
     * Labels are indexed by the mapped position, 0 to 9, and the same index picks the destination
     * in the click handler. Their order therefore has to agree with the icon order
     * OemUtils.getLinkIcon returns, and a mapped index of 10 or more is out of range.
     */
    private final int[] strings = new int[]{
            R.string.text_hum,
            R.string.text_tem,
            R.string.text_door_window_sensors,
            R.string.text_slave_dev_ir_sensor,
            R.string.text_scene_borad,
            R.string.text_dev_third_Security,
            R.string.text_scene_security_rc,
            R.string.text_scene_ags,
            R.string.text_more_condition_part,
            R.string.text_choose_fb1,
    };
    private int[] icons;
    private GridView gridView;
    private List<Integer> mIconList;
    private CommonAdapter<Integer> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_condition_main_layout);
        // Same guard as LinkPm25SceneAty: without the main screen and service the app restarts
        // from its launch activity and this process ends.
        if (MainActivity.mainIsOpen && GlobalVariable.mSmartService != null) {// 判断程序是否在后台运行
            initview();
        } else {
            Intent i = getPackageManager()
                    .getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private void initview() {
        gridView = (GridView) findViewById(R.id.condition_gridview);

        // One grid cell per icon. The int array is boxed into a list for CommonAdapter, so the
        // icon count sets how many cells exist.
        icons = OemUtils.getLinkIcon(GlobalVariable.mSceneHost.mDevType);
        mIconList = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            mIconList.add(icons[i]);
        }

        mAdapter = new CommonAdapter<Integer>(this, mIconList, R.layout.gridview_choose_item) {
            @Override
            public void convert(ViewHolder helper, Integer item, int position) {
                helper.setBackground(R.id.icon, item);
                // The switch value is the constant 0, which matches none of the case labels, so
                // only the default branch runs. On a GL_DEV_THINKER_MINI host, position 8 is read
                // as 9; every other position is used unchanged. Example: the ninth cell on such a
                // host shows text_choose_fb1 instead of text_more_condition_part.
                switch (0) {
                    case 2:
                        if (position == 7) {
                            position = 9;
                        }
                        break;
                    case 4:
                        if (position > 3) {
                            position++;
                        }
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 12:
                    case 17:
                    case 18:
                    case 23:
                    case 24:
                    case 26:
                    case 27:
                    case 29:
                    case 34:
                    case 49:
                    case 50:
                    case 51:
                    case 54:
                    case 55:
                        if (position == 8) {
                            position = 9;
                        }
                        break;
                    case 7:
                    case 11:
                    case 13:
                    case 14:
                    case 21:
                    case 28:
                    case 30:
                    case 35:
                    case 36:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 52:
                    case 53:
                    case 56:
                        if (position == 7) {
                            position = position + 2;
                        }
                        break;
                    case 31:
                        if (position == 7) {
                            position++;
                        }
                        break;
                    default:
                        if (GlobalVariable.mSceneHost.mDevType == GlDevType.GL_DEV_THINKER_MINI && position == 8) {
                            position = 9;
                        }
                        break;
                }

                // The label comes from the mapped index, so it names the same condition that a
                // click on this cell opens.
                helper.setText(R.id.name, getResources().getString(strings[position]));
            }
        };

        gridView.setAdapter(mAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // This repeats the label mapping so that the screen opened matches the label in
                // the cell. A change to one of the two switches needs the same change in the
                // other.
                switch (0) {
                    case 2:
                        if (position == 7) {
                            position = 9;
                        }
                        break;
                    case 4:
                        if (position > 3) {
                            position++;
                        }
                        break;
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 12:
                    case 17:
                    case 18:
                    case 23:
                    case 24:
                    case 26:
                    case 27:
                    case 29:
                    case 34:
                    case 49:
                    case 50:
                    case 51:
                    case 54:
                    case 55:
                        if (position == 8) {
                            position = 9;
                        }
                        break;
                    case 7:
                    case 11:
                    case 13:
                    case 14:
                    case 21:
                    case 28:
                    case 30:
                    case 35:
                    case 36:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 46:
                    case 47:
                    case 52:
                    case 53:
                    case 56:
                        if (position == 7) {
                            position = position + 2;
                        }
                        break;
                    case 31:
                        if (position == 7) {
                            position++;
                        }
                        break;
                    default:
                        if (GlobalVariable.mSceneHost.mDevType == GlDevType.GL_DEV_THINKER_MINI && position == 8) {
                            position = 9;
                        }
                        break;
                }
                // Routing by mapped index: 0 and 1 (humidity, temperature) go to
                // LinkTemAndTumSceneAty, 7 to Pm25AndAGSLinkSceneDev, and 8 to
                // LinkPartConditionDev. Indices 2 to 6 and 9 go to LinkSylaRexConditionDev.
                // Example: the ninth cell on a GL_DEV_THINKER_MINI host maps to 9 and opens
                // LinkSylaRexConditionDev with conditionType 9.
                if (position == 0 || position == 1) {
                    intent.setClass(LinkSceneMainConditionAty.this, LinkTemAndTumSceneAty.class);
                    intent.putExtra("conditionType", position);
                } else if (position == 7) {
                    intent.setClass(LinkSceneMainConditionAty.this, Pm25AndAGSLinkSceneDev.class);
                    intent.putExtra("conditionType", position);
                } else if (position == 8) {
                    intent.setClass(LinkSceneMainConditionAty.this, LinkPartConditionDev.class);
                    intent.putExtra("conditionType", position);
                } else {
                    intent.setClass(LinkSceneMainConditionAty.this, LinkSylaRexConditionDev.class);
                    intent.putExtra("conditionType", position);
                }
                startActivityForResult(intent, 108);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 201 result from any opened condition screen closes this menu as well.
        // LinkPartConditionDev passes 201 upward in the same way, so a 201 set further down the
        // chain unwinds past this screen.
        if (resultCode == 201) {
            finish();
        }
    }

}
