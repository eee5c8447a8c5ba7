/*
 * Presents a dialog with two selectable rows and a cancel row, labels their buttons from the items
 * array, and reports every row tap to the listener as index 0, 1 or 2 after showing or hiding the
 * matching status icons.
 */
package com.evravex.manager.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evravex.common.dialog.CMYBaseDialog;
import com.evravex.manager.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CMYOptionDialog extends CMYBaseDialog {

    /**
     * Called on every row click, the cancel row included, so it receives 0, 1 or 2.
     */
    private final DialogItemSelectListener listener;
    private ImageView item1Iv;
    private ImageView item2Iv;

    public CMYOptionDialog(Context context, DialogItemSelectListener listener, String[] items) {
        super(context);
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmy_dialog_option);
        item1Iv = (ImageView) findViewById(R.id.item1_status);
        item2Iv = (ImageView) findViewById(R.id.item2_status);
        findViewById(R.id.item1_layout).setOnClickListener(this);
        findViewById(R.id.item2_layout).setOnClickListener(this);
        findViewById(R.id.cancel_layout).setOnClickListener(this);
        ((Button) findViewById(R.id.item1_btn)).setText(items[0]);
        ((Button) findViewById(R.id.item2_btn)).setText(items[1]);
        // The two lines above need items to hold at least two entries, or they throw
        // ArrayIndexOutOfBoundsException; a third entry, when present, relabels the cancel button.
        if (items.length > 2)
            ((Button) findViewById(R.id.btn_cancel)).setText(items[2]);
    }

    /**
     * 选中某一项
     */
    public void setItemSelected(int type) {
        // The views are looked up in onCreate, so this only works after the dialog is created; any
        // type other than 0 or 1 hides both icons.
        if (type == 0) {
            item1Iv.setVisibility(View.VISIBLE);
            item2Iv.setVisibility(View.GONE);
        } else if (type == 1) {
            item1Iv.setVisibility(View.GONE);
            item2Iv.setVisibility(View.VISIBLE);
        } else {
            item1Iv.setVisibility(View.GONE);
            item2Iv.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item1_layout:
                setItemSelected(0);
                listener.onDialogItemSelected(0);
                break;
            case R.id.item2_layout:
                setItemSelected(1);
                listener.onDialogItemSelected(1);
                break;
            case R.id.cancel_layout:
                // Cancel goes through the same path with index 2, which hides both icons and still
                // reaches the listener.
                setItemSelected(2);
                listener.onDialogItemSelected(2);
                break;
        }
    }

}
