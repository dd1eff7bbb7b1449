/*
 * Shows a full-width pop-up at the top of the screen that lists room names in a grid. Three slots
 * are labelled with the current room and its neighbours in a pager. setLocation reads the names
 * and the pager, so both must first be passed in with setnames and setvpAposition. Tapping a grid
 * cell moves the pager to that room and closes the pop-up. The edit control opens the room manager
 * screen for a result.
 */
package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.thinkernewview.Activity.RoomManagerAty;
import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.data.GlobalVariable;

import java.util.ArrayList;

//    弹出窗，可抽取出来
public class RoomEditPopuWondow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View v;
    private GridView room_g_show;
    private TextView pop_room_f;
    private TextView pop_room_s;
    private TextView pop_room_t;
    private LinearLayout ll;
    private ViewPager mViewPager;
    /**
     * Index of the current page; setLocation overwrites it from the pager, and grid taps update
     * it.
     */
    private int mposition;
    private ArrayList<String> names;
    /**
     * Inflates the layout once and keeps the three slot labels; the grid is only wired up when
     * setLocation shows the window.
     */
    public RoomEditPopuWondow(Context context) {
        this.context = context;
        v = View.inflate(context, R.layout.popuwindow_layout, null);
        ll = (LinearLayout) v.findViewById(R.id.tv_pad);
        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        v.findViewById(R.id.pop_edit_room).setOnClickListener(this);
        pop_room_f = (TextView) v.findViewById(R.id.pop_room_f);
        pop_room_s = (TextView) v.findViewById(R.id.pop_room_s);
        pop_room_t = (TextView) v.findViewById(R.id.pop_room_t);
    }
    //设置弹出窗显示
    public void setLocation(View ParentView, int gravity) {
        // A new adapter is set on each show, so a replaced names list is picked up. mposition is
        // then read from the pager before the labels are filled.
        RoomEditPopuWondow.this.setAnimationStyle(R.style.popwin_anim_style);
        this.showAtLocation(ParentView, Gravity.TOP | Gravity.LEFT, 0, 0);
        room_g_show = (GridView) v.findViewById(R.id.room_g_show);
        room_g_show.setAdapter(new GridViewAdapter());
        mposition = mViewPager.getCurrentItem();
        resetname();

    }
//设置弹出窗显示的文字
    private void resetname() {
        // Fills three slots around mposition. Example with five names: position 0 gives 0,1,2;
        // position 2 gives 1,2,3; position 4 gives 3,4,0, wrapping the third slot to the first
        // room. With one name all slots show it, and with two names slot three repeats slot one.
        if (names.size() == 1) {
            pop_room_f.setText(names.get(mposition));
            pop_room_s.setText(names.get(mposition));
            pop_room_t.setText(names.get(mposition));

        } else if (names.size() == 2) {
            if (mposition == 0) {
                pop_room_f.setText(names.get(mposition));
                pop_room_s.setText(names.get(mposition + 1));
                pop_room_t.setText(names.get(mposition));
            } else {
                pop_room_f.setText(names.get(mposition - 1));
                pop_room_s.setText(names.get(mposition));
                pop_room_t.setText(names.get(mposition - 1));
            }
        } else {
            if (mposition == 0) {
                pop_room_f.setText(names.get(mposition));
                pop_room_s.setText(names.get(mposition + 1));
                pop_room_t.setText(names.get(mposition + 2));

            } else if (mposition == names.size() - 1) {
                pop_room_f.setText(names.get(mposition - 1));
                pop_room_s.setText(names.get(mposition));
                pop_room_t.setText(names.get(0));
            } else {
                pop_room_f.setText(names.get(mposition - 1));
                pop_room_s.setText(names.get(mposition));
                pop_room_t.setText(names.get(mposition + 1));
            }
        }
    }
//关闭弹出窗
    public void dismissWindow() {
        // Slides the content down by its own height over one second and dismisses only when the
        // animation ends.
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        ta.setDuration(1000);
        ta.setStartOffset(0);
        ta.start();
        v.setAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_edit_room:
                // Request code 10000 lets the activity in GlobalVariable.context match the
                // manager's result; the pop-up closes right after launching it.
                Intent mIntent = new Intent();
                mIntent.setClass(GlobalVariable.context, RoomManagerAty.class);
                GlobalVariable.context.startActivityForResult(mIntent, 10000);
                dismiss();
                break;

        }
    }
//    设置viewpager和位置position
    public void setvpAposition(ViewPager mViewPager, int mposition) {
        // The mposition stored here is replaced by the pager's current item when setLocation runs.
        this.mViewPager = mViewPager;
        this.mposition = mposition;
    }
//    设置房间名
    public void setnames(ArrayList<String> names) {
        this.names = names;
    }

    /**
     * Returns 0 before setnames has been called, rather than reading a null list.
     */
    public int getsize() {
        if (names == null) {
            return 0;
        } else {
            return names.size();
        }
    }
    /**
     * Keeps the cell's button so recycled cells skip the lookup.
     */
    class Holder {
        Button pop_edit_btn;
    }

    /**
     * One cell per room name. getItem returns null and getItemId returns 0 for every position, so
     * selection comes only from each button's listener.
     */
    class GridViewAdapter extends BaseAdapter {
        Holder holder;

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.gridview_item_list, null);
                holder = new Holder();
                holder.pop_edit_btn = (Button) convertView.findViewById(R.id.pop_edit_btn);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag in both paths, and the listener is replaced on
            // each bind so it captures this cell's position.
            holder = (Holder) convertView.getTag();
            holder.pop_edit_btn.setText(names.get(position));
            holder.pop_edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving the pager and then updating mposition keeps the slot labels in step
                    // before the pop-up closes.
                    mViewPager.setCurrentItem(position);
                    mposition = position;
                    resetname();
                    dismiss();
                }
            });
            return convertView;
        }

    }

}
