/*
 * Validates the shape, the birth date and the check character of an 18-character identity number.
 */
package com.evravex.manager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland identity card number: 18 characters, a real birth date not in the future,
 * and the ISO 7064 check character at the end (0-9 or X).
 */
public class IdCardValidator {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValid(String idCard) {
        // The number is trimmed and upper-cased first, so a lowercase x and surrounding spaces are
        // accepted.
        if (idCard == null || !idCard.trim().toUpperCase().matches("\\d{17}[\\dX]")) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 20160230 instead of rolling them into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is weighted and summed, and the sum mod 11 indexes
        // CHECK_CODES; for example, a sum of 167 gives 2 and expects 'X'.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }
}
