package com.evravex.manager.util;

import com.evravex.common.util.StringUtils;

/**
 * The model part of a car's name on the agency screens: the model year as the car card shows it
 * ("2016款"), or "" when the car has none.
 */
public final class CarNameFormatter {

    private CarNameFormatter() {
    }

    public static String formatModelCode(String year) {
        return StringUtils.isEmpty(year) ? "" : year + "款";
    }

    public static String format(String year) {
        return formatModelCode(year);
    }
}
