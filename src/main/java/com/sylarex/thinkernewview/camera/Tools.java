package com.sylarex.thinkernewview.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Shows a list of DialogItems as an action sheet along the bottom of the screen. A tap outside or
 * Back closes it, and the sheet's closing is reported to the DismissInterFace last set.
 */
public class Tools {
    private static DismissInterFace dismissInterFace;

    public interface DismissInterFace {
        void isDismiss();
    }

    public static void setDismissInterFace(DismissInterFace listener) {
        dismissInterFace = listener;
    }

    /**
     * Shows the sheet in the window of the anchor view.
     */
    public static void createCustomDialog(Context context, List<DialogItem> items, View anchor) {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        final PopupWindow popupWindow = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (DialogItem item : items) {
            item.mPopupWindow = popupWindow;
            sheet.addView(item.createView(context, sheet));
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissInterFace != null) {
                    dismissInterFace.isDismiss();
                }
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the sheet over the whole activity, its rows styled with the given theme.
     */
    public static void createCustomDialog(Context context, List<DialogItem> items, int theme) {
        createCustomDialog(new ContextThemeWrapper(context, theme), items,
                ((Activity) context).getWindow().getDecorView());
    }
}
