/*
 * Builds and shows chained guide overlays that highlight views on several screens. Each method
 * makes a hint view, either a white TextView or an inflated layout, configures a GuideView or
 * GuideView2 through its Builder with a target, hint, highlight drawable and click listener,
 * stores the layer in the static fields and calls show(). A listener hides its layer and may start
 * the next step: roomGuide to roomPameraGuide to roomscrollGuide, scenehostChooseGuide to
 * sceneListSortGuide, slaveManageGuide to hostattributeGuide, and showRemoteBtnEditGuide to
 * showRemoteBtnReSortlGuide. baseView holds the layer shown last, and guideDismiss hides it.
 */
package com.sylarex.thinkernewview.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;
import com.sylarex.thinkernewview.view.BaseGuigeView;
import com.sylarex.thinkernewview.view.GuideView;
import com.sylarex.thinkernewview.view.GuideView2;

// 引导页管理类
public class GuideViewUtils {

    /**
     * Last guide layer created by any method here, whether a GuideView or a GuideView2;
     * guideDismiss hides it, and once set it is never reset to null.
     */
    public static BaseGuigeView baseView;

    /**
     * Most recent GuideView. The click listeners read this field when the click happens, not when
     * their layer was built, so a listener hides whichever GuideView was created last.
     */
    public static GuideView guideView;
    /**
     * Same pattern as guideView, for the GuideView2 guides on the remote button screens, except
     * that the edit guide's listener hides its own layer.
     */
    public static GuideView2 guideView2;

    /**
     * First of three chained room guides. manualTargetView and roomChangeTargetView are not used
     * here; on click they go to roomPameraGuide, which hands the second one on to roomscrollGuide.
     * This method does not call guideDismiss, so it does not hide an earlier layer first.
     */
    public static void roomGuide(final Context context, final View targetView, final View manualTargetView, final View roomChangeTargetView) {
        // 为引导层的显示任意定制View
        TextView tip = new TextView(context);
        tip.setText(R.string.text_quick_manager_room);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.slither)
                //显示View的位置
                .setHintViewDirection(43)
                //设置透明圆形的边距
                .setTransparentOvalPadding(20)
                //设置引导层距离目标view的间距
                .setHintViewSpace(10)
                //设置引导view和目标view响应类型
                .setType(3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the current layer before building the next, so only the next
                        // step's layer remains on screen.
                        guideView.hide();
                        roomPameraGuide(context, manualTargetView, roomChangeTargetView);
                    }
                })
                .create();

        // Also recorded in baseView, so a guideDismiss call from elsewhere can hide this step.
        baseView = guideView;

        // show() runs only after both static fields are assigned, so a listener that fires from
        // the shown layer finds them set.
        guideView.show();

    }

    public static void roomPameraGuide(final Context context, final View manualTargetView, final View roomscrollTargetView) {
        // 为引导层的显示任意定制View
        final View view = View.inflate(context, R.layout.layer_frends, null);
        ImageView exitRoom = (ImageView) view.findViewById(R.id.img_guide);
        exitRoom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.equ_situation1));
        TextView exitRoomGuidemanual = (TextView) view.findViewById(R.id.guide_text);
        exitRoomGuidemanual.setText(R.string.text_more_param_guide);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(manualTargetView)
                .setHintView(view)
                //设置透明圆背景
                .setOvalViwe(R.drawable.equ_situation)
                //显示View的位置
                .setHintViewDirection(42)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(-20)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                        // Only roomscrollTargetView reaches the final step.
                        roomscrollGuide(context, roomscrollTargetView);
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();

    }

    /**
     * Last room step: its listener only hides the layer, which ends the chain.
     */
    public static void roomscrollGuide(final Context context, final View targetView) {
        TextView tip = new TextView(context);
        tip.setText(R.string.text_room_change_guide);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.right_left_slither)
                //显示View的位置
                .setHintViewDirection(43)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(5)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();

    }

    public static void scenehostChooseGuide(final Context context, final View scenehostTargetView, final View scenSortTargetView) {
        // Hides the layer recorded in baseView before building, so a layer left from an earlier
        // guide is hidden first.
        guideDismiss();
        // 为引导层的显示任意定制View
        final View view = View.inflate(context, R.layout.add_host_scene_guide_lay, null);
        ImageView exitRoom = (ImageView) view.findViewById(R.id.img_guide);
        exitRoom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.which_thinker1));
        TextView exitRoomGuidemanual = (TextView) view.findViewById(R.id.guide_text);
        exitRoomGuidemanual.setText(R.string.text_add_host_scene_guide);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(scenehostTargetView)
                .setHintView(view)
                //设置透明圆背景
                .setOvalViwe(R.drawable.which_thinker)
                //显示View的位置
                .setHintViewDirection(22)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                        // A null scenSortTargetView ends the guide after this step; otherwise the
                        // sort guide follows with the same context.
                        if (scenSortTargetView != null) {
                            sceneListSortGuide(context, scenSortTargetView);
                        }
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    /**
     * Can be called on its own or as the follow-up of scenehostChooseGuide. In the second case
     * guideDismiss calls hide() again on the scene host layer that the listener just hid, because
     * baseView still refers to it.
     */
    public static void sceneListSortGuide(final Context context, final View targetView) {
        guideDismiss();

        TextView tip = new TextView(context);
        tip.setText(R.string.text_scene_sort_guide);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.slither_changsort)
                //显示View的位置
                .setHintViewDirection(44)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(0)
                .setType(1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    /**
     * Single-step guide: its listener only hides the layer and starts nothing else.
     */
    public static void addSceneGuide(final Context context, final View scenTargetView) {
        guideDismiss();
        // 为引导层的显示任意定制View
        final View view = View.inflate(context, R.layout.security_link_guide, null);
        ImageView exitRoom = (ImageView) view.findViewById(R.id.img_guide);
        exitRoom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.set_securityornot1));
        TextView exitRoomGuidemanual = (TextView) view.findViewById(R.id.guide_text);
        exitRoomGuidemanual.setText(R.string.text_security_link_guide);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(scenTargetView)
                .setHintView(view)
                //设置透明圆背景
                .setOvalViwe(R.drawable.set_securityornot)
                //显示View的位置
                .setHintViewDirection(41)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(25)
                .setHintViewMarginLeft(30)
                .setType(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    public static void securityTimeEditGuide(final Context context, final View scenTargetView) {
        guideDismiss();
        // 为引导层的显示任意定制View
        final View view = View.inflate(context, R.layout.security_time_edit_guide, null);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(scenTargetView)
                .setHintView(view)
                //设置透明圆背景
                .setOvalViwe(R.drawable.edit_time)
                //显示View的位置
                .setHintViewDirection(32)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(30)
                .setHintViewMarginRight(-25)
                .setType(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    /**
     * Starts a two-step chain. addScenTargetView is not used here and becomes the target of
     * hostattributeGuide on click.
     */
    public static void slaveManageGuide(final Context context, final View slavemanageTargetView, final View addScenTargetView) {
        guideDismiss();
        TextView tip = new TextView(context);
        tip.setText(R.string.text_slave_manager_guide);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);
        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(slavemanageTargetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.dianji)
                //显示View的位置
                .setHintViewDirection(43)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                //设置引导层距离目标view的间距
                .setHintViewSpace(5)
                .setType(3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                        // hostattributeGuide begins with guideDismiss, which calls hide() again on
                        // this layer because baseView still points to it.
                        hostattributeGuide(context, addScenTargetView);
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    /**
     * Also callable directly. It reuses security_link_guide with its own image, text and highlight
     * drawable, and starts no further step.
     */
    public static void hostattributeGuide(final Context context, final View targetView) {
        guideDismiss();
        // 为引导层的显示任意定制View
        final View view = View.inflate(context, R.layout.security_link_guide, null);
        ImageView exitRoom = (ImageView) view.findViewById(R.id.img_guide);
        exitRoom.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.edit_time2));
        TextView exitRoomGuidemanual = (TextView) view.findViewById(R.id.guide_text);
        exitRoomGuidemanual.setText(R.string.text_host_attribute_guide);

        // 设置自定义引导层，并添加到baseView中
        guideView = new GuideView.Builder(context)
                .setTargetView(targetView)
                .setHintView(view)
                //设置透明圆背景
                .setOvalViwe(R.drawable.edit_time2_c)
                //显示View的位置
                .setHintViewDirection(42)
                //设置透明圆形的边距
                .setTransparentOvalPadding(0)
                .setHintViewSpace(35)
                .setHintViewMarginRight(-35)
                .setType(0)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.hide();
                    }
                })
                .create();

        baseView = guideView;

        guideView.show();
    }

    /**
     * needShowSortGuide decides whether the re-sort guide follows on the same targetView once a
     * click dismisses this layer.
     */
    public static void showRemoteBtnEditGuide(final Context context, final View targetView, final boolean needShowSortGuide) {
        TextView tip = new TextView(context);
        tip.setText(R.string.text_long_click_to_edit);
        // A one-element array lets the anonymous listener reach the instance that create() returns
        // later. A local variable captured by the listener would have to be final and assigned
        // before the listener is built.
        final GuideView2[] shown = new GuideView2[1];
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView2 = new GuideView2.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.room_longpress_icon)
                //设置引导view和目标view响应类型
                .setType(1)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hide comes before the re-sort guide starts, because that call
                        // overwrites guideView2 and baseView with its new layer.
                        shown[0].hide();
                        if (needShowSortGuide) {
                            showRemoteBtnReSortlGuide(context, targetView);
                        }
                    }
                })
                .create();

        // Set right after create() and before show(), so the slot already holds the layer by the
        // time it is displayed.
        shown[0] = guideView2;
        baseView = guideView2;

        guideView2.show();

    }

    /**
     * Shown on its own, with no guideDismiss call first. Its listener hides guideView2 as read at
     * click time.
     */
    public static void showRemoteBtnEditCancelGuide(final Context context, final View targetView) {
        TextView tip = new TextView(context);
        tip.setText(R.string.text_click_bank_to_cancel);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView2 = new GuideView2.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.room_pressanywhere_icon)
                //设置引导view和目标view响应类型
                .setType(2)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView2.hide();
                    }
                })
                .create();

        baseView = guideView2;

        guideView2.show();

    }

    /**
     * Final remote-button step, reached from showRemoteBtnEditGuide or called directly; nothing
     * follows it.
     */
    public static void showRemoteBtnReSortlGuide(final Context context, final View targetView) {
        TextView tip = new TextView(context);
        tip.setText(R.string.text_long_click_to_sort);
        tip.setTextSize(16);
        tip.setTextColor(Color.WHITE);

        // 设置自定义引导层，并添加到baseView中
        guideView2 = new GuideView2.Builder(context)
                .setTargetView(targetView)
                .setHintView(tip)
                //设置透明圆背景
                .setOvalViwe(R.drawable.room_slither_changsor)
                //设置引导view和目标view响应类型
                .setType(3)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView2.hide();
                    }
                })
                .create();

        baseView = guideView2;

        guideView2.show();
    }

    /**
     * Hides baseView if any guide has been created and does nothing otherwise. baseView keeps its
     * value, so a second call hides the same layer again.
     */
    public static void guideDismiss() {
        if (baseView != null) {
            baseView.hide();
        }
    }

}
