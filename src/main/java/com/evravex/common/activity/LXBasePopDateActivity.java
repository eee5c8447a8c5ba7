/*
 * Hands wheelConfigs to the base as wheelItems right before super.initWheels builds the wheels, so
 * a subclass fills wheelConfigs before that. confirm forwards to onConfirm, which is empty unless
 * overridden.
 */
package com.evravex.common.activity;

import com.evravex.manager.pop.CMYBasePopDateActivity;

/**
 * CMYBasePopDateActivity under its common member names: wheelConfigs are the wheelItems, the
 * labels are the formats, updateWheel is resetWheel and onConfirm is confirm.
 */
public abstract class LXBasePopDateActivity extends CMYBasePopDateActivity {

    protected Object[][] wheelConfigs;

    /**
     * Copied from the base formats once, when the object is built. Changing a label later leaves
     * those formats unchanged.
     */
    protected String yearLabel = yearFormat, monthLabel = monthFormat, dayLabel = dayFormat,
            hourLabel = hourFormat, minuteLabel = minuteFormat;

    @Override
    protected void initWheels() {
        wheelItems = wheelConfigs;
        super.initWheels();
    }

    protected final void updateWheel(int index, int startNum, int endNum, String label) {
        resetWheel(index, startNum, endNum, label);
    }

    @Override
    public void confirm() {
        onConfirm();
    }

    public void onConfirm() {
    }
}
