/*
 * Gives option dialogs shared item storage and a click handler that only dismisses. A subclass
 * registers this as its buttons' listener, calls super.onClick first, then reports the choice to
 * its own DialogItemSelectListener.
 */
package com.evravex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the option dialogs: holds the item texts, and any click on one of its views closes it;
 * the choice goes to a {@link DialogItemSelectListener}.
 */
public class CMYBaseDialog extends Dialog implements View.OnClickListener {

    public interface DialogItemSelectListener {
        void onDialogItemSelected(int position);
    }

    protected String[] items;

    public CMYBaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
