// Stand-in for the android-wheel library's merged adapter: either a list of items, or a range of
// numbers shown through a format. An item array of the form {min, max, format[, current[, step]]}
// (as the date pickers pass it) is a range: the numbers min..max, each shown as format applied to
// number * step (step 1 if absent); the current index is for the caller to set on the wheel.
package com.wheel.adapter;

import android.content.Context;

public class WheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private final boolean range;
    private final int minValue;
    private final int maxValue;
    private final int step;
    private final String format;

    public WheelAdapter(Context context, T[] items) {
        this.context = context;
        // An array shaped like min, max, format becomes a number range here, where the library's
        // ArrayWheelAdapter would show those as three items.
        if (isRange(items)) {
            this.items = null;
            this.range = true;
            this.minValue = (Integer) items[0];
            this.maxValue = (Integer) items[1];
            this.format = (String) items[2];
            this.step = items.length > 4 && items[4] instanceof Integer ? (Integer) items[4] : 1;
        } else {
            this.items = items;
            this.range = false;
            this.minValue = 0;
            this.maxValue = 0;
            this.format = null;
            this.step = 1;
        }
    }

    public WheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.items = null;
        this.range = true;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = 1;
    }

    private static boolean isRange(Object[] items) {
        return items != null && items.length >= 3 && items[0] instanceof Integer
                && items[1] instanceof Integer && items[2] instanceof String;
    }

    /** Number of items. */
    public int getItemsCount() {
        if (range) {
            return Math.max(0, maxValue - minValue + 1);
        }
        return items != null ? items.length : 0;
    }

    /** Text of an item; null outside the items. */
    public CharSequence getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (!range) {
            T item = items[index];
            return item == null ? null : item.toString();
        }
        // The step multiplier has no match in NumericWheelAdapter, which shows min plus index.
        int value = (minValue + index) * step;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
