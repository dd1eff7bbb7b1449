// Stand-in for a second copy of the wheel picker widget library (socket screens): told when a
// drag of the wheel starts and ends.
package kankan.wheel.widget.socket.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
