/*
 * Formats a string resource with its arguments and parses the result as HTML into a styled Spanned
 * in one call.
 */
package com.evravex.manager.activity.util;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    /** The string resource, formatted with args, read as HTML. */
    public static Spanned getHtml(Resources res, int id, Object[] args) {
        return Html.fromHtml(res.getString(id, args));
    }
}
