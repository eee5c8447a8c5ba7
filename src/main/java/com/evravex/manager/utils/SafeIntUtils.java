package com.evravex.manager.utils;

import com.evravex.manager.utils.AppUtils;

/**
 * [安全Integer]<br/>
 */
public class SafeIntUtils extends AppUtils {

    public static int parseIntSafely(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value.trim().replace(".", "").replace(" ", ""));
        } catch (Exception e) {
        }
        return result;
    }

}
