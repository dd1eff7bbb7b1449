// Stand-in for a second copy of the wheel picker widget library (socket screens): the items of an
// array.
package kankan.wheel.widget.socket.widget.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends kankan.wheel.widget.adapters.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }
}
