package com.sylarex.thinkernewview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide layer over the whole activity: the screen is dimmed except a hole around the target
 * view, a picture (the "oval view") marks the target and a hint view stands beside it. A tap on
 * the layer runs its click listener.
 * <p>
 * Type is the hole's shape: 0 circle, 1 rectangle, 2 no hole, 3 rounded rectangle. Hint direction
 * is two digits: the tens give the side of the target (1 left, 2 above, 3 right, 4 below), the
 * units the alignment along it (1 start edges, 2 centred on the target, 3 end edges, 4 centred on
 * the screen).
 */
public class BaseGuigeView extends FrameLayout {
    protected View targetView;
    protected View hintView;
    protected Drawable ovalDrawable;
    protected int direction = 42;
    protected int ovalPadding;
    protected int hintSpace;
    protected int hintMarginLeft;
    protected int hintMarginRight;
    protected int type;
    private OnClickListener clickListener;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();

    protected BaseGuigeView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        int[] decorPos = new int[2];
        int[] targetPos = new int[2];
        decor.getLocationInWindow(decorPos);
        targetView.getLocationInWindow(targetPos);
        float left = targetPos[0] - decorPos[0];
        float top = targetPos[1] - decorPos[1];
        hole.set(left - ovalPadding, top - ovalPadding, left + targetView.getWidth() + ovalPadding,
                top + targetView.getHeight() + ovalPadding);
        if (hintView != null) {
            hintView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int w = hintView.getMeasuredWidth();
            int h = hintView.getMeasuredHeight();
            float x;
            float y;
            int side = direction / 10;
            int align = direction % 10;
            if (side == 1 || side == 3) {
                x = side == 1 ? hole.left - hintSpace - w : hole.right + hintSpace;
                y = align == 1 ? hole.top : align == 3 ? hole.bottom - h
                        : align == 4 ? (decor.getHeight() - h) / 2f : hole.centerY() - h / 2f;
            } else {
                y = side == 2 ? hole.top - hintSpace - h : hole.bottom + hintSpace;
                x = align == 1 ? hole.left : align == 3 ? hole.right - w
                        : align == 4 ? (decor.getWidth() - w) / 2f : hole.centerX() - w / 2f;
            }
            // Where the side asked for has no room, the hint goes to the other side of the target.
            if (side == 4 && y + h > decor.getHeight()) {
                y = hole.top - hintSpace - h;
            } else if (side == 2 && y < 0) {
                y = hole.bottom + hintSpace;
            } else if (side == 3 && x + w > decor.getWidth()) {
                x = hole.left - hintSpace - w;
            } else if (side == 1 && x < 0) {
                x = hole.right + hintSpace;
            }
            x += hintMarginLeft - hintMarginRight;
            x = Math.max(0, Math.min(x, decor.getWidth() - w));
            y = Math.max(0, Math.min(y, decor.getHeight() - h));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) x;
            lp.topMargin = (int) y;
            addView(hintView, lp);
        }
        setOnClickListener(clickListener);
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    protected void setGuideClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB0000000);
        switch (type) {
            case 1:
                canvas.drawRect(hole, clearPaint);
                break;
            case 2:
                break;
            case 3:
                canvas.drawRoundRect(hole, hole.height() / 4, hole.height() / 4, clearPaint);
                break;
            default:
                canvas.drawCircle(hole.centerX(), hole.centerY(),
                        Math.max(hole.width(), hole.height()) / 2, clearPaint);
                break;
        }
        if (ovalDrawable != null) {
            int w = ovalDrawable.getIntrinsicWidth() > 0 ? ovalDrawable.getIntrinsicWidth() : (int) hole.width();
            int h = ovalDrawable.getIntrinsicHeight() > 0 ? ovalDrawable.getIntrinsicHeight() : (int) hole.height();
            int l = (int) (hole.centerX() - w / 2f);
            int t = (int) (hole.centerY() - h / 2f);
            ovalDrawable.setBounds(l, t, l + w, t + h);
            ovalDrawable.draw(canvas);
        }
    }
}
