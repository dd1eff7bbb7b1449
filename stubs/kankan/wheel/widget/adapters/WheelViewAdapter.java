// Stand-in for the wheel picker widget library: the items a wheel shows.
package kankan.wheel.widget.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
