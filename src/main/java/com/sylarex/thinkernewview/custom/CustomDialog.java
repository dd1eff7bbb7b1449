/*
 * Builds, but does not show, a loading dialog with a message and an optional looping frame
 * animation. The caller chooses whether back and outside taps cancel it, and must show and dismiss
 * it.
 */
package com.sylarex.thinkernewview.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.thinkernewview.R;

public class CustomDialog {

    public static Dialog createLoadingDialog(Context mcontext,
                                             String msg, boolean isCancelable,
                                             boolean isCancelableOutside, boolean isAnimation) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        // 得到加载view
        View v = inflater.inflate(R.layout.custom_loading_dialog, null);
        // 加载布局
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        // The image's background supplies the frames.
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.image_loading);

        // 判断是否是动画的效果
        if (isAnimation) {
            // The background must be an AnimationDrawable, or this cast throws. setOneShot(false)
            // makes it loop until the dialog goes away.
            AnimationDrawable anim = (AnimationDrawable) spaceshipImage
                    .getBackground();
            anim.setOneShot(false);
            anim.start();
        } else {
            // GONE also removes the image's space from the layout.
            spaceshipImage.setVisibility(View.GONE);
        }

        TextView tipTextView = (TextView) v.findViewById(R.id.text_loding);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(mcontext, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(isCancelable);//是否可以取消
        loadingDialog.setCanceledOnTouchOutside(isCancelableOutside); //点击外部是否可以取消
        // The view passed in is the one with id dialog_view. setContentView accepts it only if it
        // has no parent, for example when it is the inflated root.
        loadingDialog
                .setContentView(layout, new RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;

    }

}
