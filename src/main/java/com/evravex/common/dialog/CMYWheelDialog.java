/*
 * Shows a cancel and confirm row above one wheel filled with the items. The view is built in
 * onCreate, when the dialog is first shown, so items and initial are fixed by construction. Both
 * buttons route to onClick, which closes the dialog through the base class and, for confirm only,
 * reports the wheel's current index.
 */
package com.evravex.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wheel.WheelView;
import com.wheel.adapter.WheelAdapter;

/**
 * Wheel picker over a list of texts: confirm hands the wheel's current index to the
 * {@link CMYBaseDialog.DialogItemSelectListener}; cancel only closes. A given initial text
 * selects its item first.
 */
public class CMYWheelDialog extends CMYBaseDialog {
    private final DialogItemSelectListener listener;
    private final String initial;
    private WheelView wheelView;
    private Button confirmBtn;

    public CMYWheelDialog(Context context, String[] items, DialogItemSelectListener listener) {
        // With no initial text, no item is selected explicitly.
        this(null, context, items, listener);
    }

    public CMYWheelDialog(String initial, Context context, String[] items, DialogItemSelectListener listener) {
        super(context);
        this.initial = initial;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(this);
        confirmBtn = new Button(context);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(this);
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        wheelView = new WheelView(context);
        wheelView.setAdapter(new WheelAdapter<String>(context, items));
        // The loop does not stop at a match, so with duplicate texts the last one ends up
        // selected; a null initial matches nothing.
        for (int i = 0; items != null && i < items.length; i++) {
            if (items[i].equals(initial)) {
                wheelView.setCurrentItem(i);
            }
        }
        root.addView(wheelView, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reported after the dismiss. Nothing is reported for cancel, or when the item list is
        // null or empty.
        if (v == confirmBtn && items != null && items.length > 0) {
            listener.onDialogItemSelected(wheelView.getCurrentItem());
        }
    }
}
