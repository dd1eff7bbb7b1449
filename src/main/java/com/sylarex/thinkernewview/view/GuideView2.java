/*
 * Same builder as GuideView, but without setters for direction, padding, space or margins. Those
 * keep BaseGuigeView's values: direction 42 (below, centred on the target) and 0 for the rest, so
 * the hole hugs the target and the hint touches it.
 */
package com.sylarex.thinkernewview.view;

import android.content.Context;
import android.view.View;

/**
 * Guide layer for the remote buttons: the hint always stands centred below the target (see
 * BaseGuigeView).
 */
public class GuideView2 extends BaseGuigeView {

    private GuideView2(Context context) {
        super(context);
    }

    public static class Builder {
        private final GuideView2 guide;

        public Builder(Context context) {
            guide = new GuideView2(context);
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
            guide.ovalDrawable = guide.getResources().getDrawable(drawableId);
            return this;
        }

        /**
         * Hole shape code as in BaseGuigeView; when left unset it is 0, a circle.
         */
        public Builder setType(int type) {
            guide.type = type;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            guide.setGuideClickListener(listener);
            return this;
        }

        /**
         * Returns the single instance built in the constructor; each Builder makes its own guide.
         */
        public GuideView2 create() {
            return guide;
        }
    }
}
