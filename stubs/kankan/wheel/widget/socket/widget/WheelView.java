// Stand-in for a second copy of the wheel picker widget library (socket screens): the same wheel,
// reporting to listeners of this package.
package kankan.wheel.widget.socket.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends kankan.wheel.widget.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        super.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    public void addScrollingListener(final OnWheelScrollListener listener) {
        super.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(kankan.wheel.widget.WheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(kankan.wheel.widget.WheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
