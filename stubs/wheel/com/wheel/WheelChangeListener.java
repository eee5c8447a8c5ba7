// Stand-in for the android-wheel library: told when a wheel's current item changes. The callers
// implement it under three spellings; WheelView calls onChanged, which by default passes on to
// onWheelChanged(wheel, old, new), which by default passes on to onWheelChanged(wheel, new).
package com.wheel;

public interface WheelChangeListener {

    /**
     * A default body here; android-wheel's OnWheelChangedListener leaves onChanged abstract.
     */
    default void onChanged(WheelView wheel, int oldValue, int newValue) {
        onWheelChanged(wheel, oldValue, newValue);
    }

    default void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        onWheelChanged(wheel, newValue);
    }

    default void onWheelChanged(WheelView wheel, int newValue) {
    }
}
