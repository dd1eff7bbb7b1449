/*
 * Builder for a guide layer. Each setter writes straight into the BaseGuigeView fields that show()
 * and onDraw read, and create() hands back that same instance. The guide appears with show() and
 * goes away with hide().
 */
package com.sylarex.thinkernewview.view;

import android.content.Context;
import android.view.View;

/**
 * Guide layer whose hint is placed freely around the target (see BaseGuigeView).
 */
public class GuideView extends BaseGuigeView {

    private GuideView(Context context) {
        super(context);
    }

    public static class Builder {
        private final GuideView guide;

        public Builder(Context context) {
            guide = new GuideView(context);
        }

        public Builder setTargetView(View target) {
            guide.targetView = target;
            return this;
        }

        public Builder setHintView(View hint) {
            guide.hintView = hint;
            return this;
        }

        public Builder setOvalViwe(int drawableId) {
            // The drawable is loaded from the guide's resources at the moment the setter runs.
            guide.ovalDrawable = guide.getResources().getDrawable(drawableId);
            return this;
        }

        /**
         * A two-digit code as BaseGuigeView describes it. For example, 23 puts the hint above the
         * target with its right edge on the hole's right edge. When left unset it stays 42,
         * centred below the target.
         */
        public Builder setHintViewDirection(int direction) {
            guide.direction = direction;
            return this;
        }

        /**
         * Widens the hole by this many pixels on each side of the target.
         */
        public Builder setTransparentOvalPadding(int padding) {
            guide.ovalPadding = padding;
            return this;
        }

        public Builder setHintViewSpace(int space) {
            guide.hintSpace = space;
            return this;
        }

        /**
         * Both margins shift the hint sideways after it is placed: the left margin adds and the
         * right margin subtracts. For example, 20 and 5 move it 15 pixels right before it is
         * clamped to the screen.
         */
        public Builder setHintViewMarginLeft(int margin) {
            guide.hintMarginLeft = margin;
            return this;
        }

        public Builder setHintViewMarginRight(int margin) {
            guide.hintMarginRight = margin;
            return this;
        }

        public Builder setType(int type) {
            guide.type = type;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            guide.setGuideClickListener(listener);
            return this;
        }

        public GuideView create() {
            return guide;
        }
    }
}
