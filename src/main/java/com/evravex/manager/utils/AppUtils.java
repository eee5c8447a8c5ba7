package com.evravex.manager.utils;

import com.evravex.common.util.Logger;

/**
 * [应用Utils]<br/>
 */
public class AppUtils extends Logger {

    static {
        logLevel = 0;
    }

}
