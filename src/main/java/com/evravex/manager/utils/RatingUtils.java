/*
 * Converts a percentage string to stars out of 5, rounding half up: "87" gives 4.35, so 4; "95"
 * gives 4.75, so 5.
 */
package com.evravex.manager.utils;

import java.math.BigDecimal;

/**
 * [评分工具类]<br/>
 */
public class RatingUtils {

    /**
     * [通过百分比获得多少星评分]<br/>
     *
     * @param value 百分比
     * @return 评分
     */
    public static int scoreFromPercent(String value) {
        double d1 = (Double.valueOf(value) / 100) * 5.0;
        BigDecimal decimal = new BigDecimal(d1);
        return decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

}
