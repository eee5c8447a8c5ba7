/*
 * Configures the action bar found by id inside a wrapped view. It picks the title text, places it
 * as a back title or a normal title, sets the listener and the optional left and right action
 * items, and returns the bar.
 */
package com.evravex.common.activity.actionbar;

import android.content.Context;
import android.view.View;

import com.evravex.common.R;
import com.markupartist.ActionBar;

public class TitleBarHelper {

    private final View view;

    public TitleBarHelper(View view) {
        this.view = view;
    }

    public ActionBar configureActionBar(Object title, ActionBar.ActionItemTypes leftActionItem, ActionBar.ActionItemTypes rightActionItem, View.OnClickListener listener, ActionBar.ActionItemTypes.ActionBarAlignment type) {
        Context context = view.getContext();
        ActionBar bar = (ActionBar) view.findViewById(R.id.actionbar);
        // The title falls back to the app name. A String title is used as given, an Integer is
        // read as a string resource id, and any other type keeps the fallback.
        String tip = context.getResources().getString(R.string.app_name);
        if (title instanceof String) {
            tip = (String) title;
        } else if (title instanceof Integer) {
            tip = context.getResources().getString(((Integer) title).intValue());
        }

        if(type == ActionBar.ActionItemTypes.ActionBarAlignment.RES_LEFT) {
            bar.setBackTitle(tip);
        }else {
            bar.setTitle(tip);

            // With normal placement and no left item, the left icon is hidden; with RES_LEFT, the
            // icon visibility is not touched.
            if (leftActionItem == null) {
                bar.setLeftIconVisibility(View.GONE);
            }
        }

        bar.setActionBarListener(listener);

        if (leftActionItem != null)
            bar.setLeftAction(leftActionItem);

        if (rightActionItem != null) {
            // The right item is removed and then added, so each call places it afresh instead of
            // only appending it.
            bar.removeAction(rightActionItem);
            bar.addAction(rightActionItem);
        }

        return bar;
    }
}
