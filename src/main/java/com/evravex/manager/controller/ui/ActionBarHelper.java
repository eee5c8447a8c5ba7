/*
 * Fills in the action bar found inside a given view: a title, optional left and right action items
 * and one click listener for the bar. configureFromResId resolves a string resource and hands the
 * text to configure, which does all the work and returns the bar.
 */
package com.evravex.manager.controller.ui;

import android.content.Context;
import android.view.View;

import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.markupartist.ActionBar;

/**
 *自定义ActionBar工具
 * 
 */
 public class ActionBarHelper {
    private final View view;

    public ActionBarHelper(View view) {
        this.view = view;
    }

    public ActionBar configureFromResId(int resId, ActionBar.ActionItemTypes leftAction, ActionBar.ActionItemTypes rightAction,
                                        View.OnClickListener listener, ActionBar.ActionItemTypes.ActionBarAlignment position) {
        String title = CMYApplication.getInstance().getResources().getString(resId);
        return configure(title, leftAction, rightAction, listener, position);
    }

    public ActionBar configure(Object title, ActionBar.ActionItemTypes leftAction, ActionBar.ActionItemTypes rightAction,
            View.OnClickListener listener, ActionBar.ActionItemTypes.ActionBarAlignment position) {
        Context context = CMYApplication.getInstance();
        ActionBar actionBar = (ActionBar) this.view.findViewById(R.id.actionbar);
        // Fallback title, kept when title is null or is neither a String nor an Integer resource
        // id.
        String titleText = context.getResources().getString(R.string.app_name);
        if (title instanceof String) {
            titleText = (String) title;
        } else if (title instanceof Integer) {
            int resId = (Integer) title;
            titleText = context.getResources().getString(resId);
        }

        // Only RES_LEFT shows the text as a back title; any other alignment, null included, sets a
        // plain title and hides the left icon unless a left action is given.
        if (position == ActionBar.ActionItemTypes.ActionBarAlignment.RES_LEFT) {
            actionBar.setBackTitle(titleText);
        } else {
            actionBar.setTitle(titleText);
            if (null == leftAction) {
                actionBar.setLeftIconVisibility(View.GONE);
            }
        }

        actionBar.setActionBarListener(listener);

        if (null != leftAction) {
            actionBar.setLeftAction(leftAction);
        }
        if (null != rightAction) {
            // Removing before adding means calling configure again with the same right action does
            // not list it twice, provided removeAction finds it.
            actionBar.removeAction(rightAction);
            actionBar.addAction(rightAction);
        }
        return actionBar;
    }
}
