/*
 * Appends the unit "公里" to the text as given, so "12.5" becomes "12.5公里" and null becomes
 * "null公里".
 */
package com.evravex.manager.util;

/**
 * Mileage as shown to the user: the kilometres followed by "公里".
 */
public final class DistanceFormatter {
    private DistanceFormatter() {
    }

    public static String format(String kilometres) {
        return kilometres + "公里";
    }
}
