/*
 * Builds the dialog in code: a white vertical panel with the message on top and a row of two
 * buttons below. initDialog sets the texts. onSelectBtn decides what a button press does: either
 * just close, or call the callback.
 */
package com.evravex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Question dialog: a message with a cancel and a confirm button, answered through
 * {@link DialogCallback}.
 */
public class CMYDialog extends Dialog {
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private DialogCallback callback;

    public interface DialogCallback {
        void onCancel();

        void onConfirm2();
    }

    public CMYDialog(Context context) {
        super(context);
        // Must come before setContentView, as window features can no longer be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        // Width 0 with weight 1 splits the row evenly between the two buttons; -2 is wrap-content
        // height.
        buttons.addView(cancelButton = button(context, android.R.string.cancel, false), new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirmButton = button(context, android.R.string.ok, true), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, int text, final boolean confirm) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback a press only closes the dialog. With one, the dialog stays open
                // and the callback has to close it, for example through disDialog.
                if (callback == null) {
                    disDialog();
                } else if (confirm) {
                    callback.onConfirm2();
                } else {
                    callback.onCancel();
                }
            }
        });
        return button;
    }

    /**
     * Shows info as the message: a string resource id or text, or an array of the message and the
     * cancel and confirm buttons' texts.
     */
    public void initDialog(Object info) {
        // An array needs at least three entries, in the order message, cancel, confirm. A null
        // entry keeps that view's current text.
        if (info instanceof Object[]) {
            Object[] texts = (Object[]) info;
            setText(messageView, texts[0]);
            setText(cancelButton, texts[1]);
            setText(confirmButton, texts[2]);
        } else {
            setText(messageView, info);
        }
    }

    private static void setText(TextView view, Object info) {
        // An Integer is taken as a string resource id and anything else non-null as its toString
        // text; null changes nothing.
        if (info instanceof Integer) {
            view.setText((Integer) info);
        } else if (info != null) {
            view.setText(info.toString());
        }
    }

    public void onSelectBtn(DialogCallback callback) {
        // Replaces any earlier callback; null goes back to closing on either button.
        this.callback = callback;
    }

    public void disDialog() {
        dismiss();
    }
}
