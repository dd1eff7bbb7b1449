// Stand-in for a second copy of the wheel picker widget library (socket screens): told when the
// wheel's current item changes.
package kankan.wheel.widget.socket.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
