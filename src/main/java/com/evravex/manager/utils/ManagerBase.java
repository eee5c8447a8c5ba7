package com.evravex.manager.utils;

import com.evravex.common.util.ScreenUtil;

/**
 * [管理APP基类]<br/>
 */
public class ManagerBase extends ScreenUtil {

    public static int getWidth() {
        return getScreenWidth();
    }

    /** Offset that puts a bottom dialog at the foot of the screen: the screen height. */
    public static int getWindowOffsetY() {
        return getScreenHeight();
    }
}
