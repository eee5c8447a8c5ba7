/*
 * Static helpers that read string resources through a Context and set a view's text.
 */
package com.evravex.manager.activity.helper;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Values the screens keep in string resources.
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    /** The charset name held by the string resource resId (e.g. "UTF-8"). */
    public static String getCharset(Context context, int resId) {
        // Same lookup as getString; an unknown resId makes Context.getString throw
        // Resources.NotFoundException.
        return context.getString(resId);
    }

    /** The string resource resId. */
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** Shows the text ("" for null); an edit box puts its cursor after it. */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
        if (view instanceof EditText) {
            ((EditText) view).setSelection(view.getText().length());
        }
    }
}
