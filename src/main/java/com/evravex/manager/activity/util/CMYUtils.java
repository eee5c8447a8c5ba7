/*
 * Reads a colour resource through the application singleton, so callers need no Context of their
 * own.
 */
package com.evravex.manager.activity.util;

import com.evravex.manager.application.CMYApplication;

public class CMYUtils {

    /** A colour resource read through the application's resources. */
    public static int getColor2(int colorId) {
        return CMYApplication.getInstance().getResources().getColor(colorId);
    }
}
