package com.sylarex.thinkernewview.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Horizontal picture strip in which the centred picture is shown full size and its neighbours
 * smaller, the more so the farther they are from the centre.
 */
public class GalleryView extends Gallery {

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float center = getWidth() / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = Math.min(1f, Math.abs(center - childCenter) / Math.max(1f, center));
        float scale = 1f - 0.3f * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
