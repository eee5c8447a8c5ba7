/*
 * Declares the popups a screen can open: an info dialog and an app dialog that return the dialog
 * they showed, an input example dialog, a picture dialog chosen by a type code, and a province
 * picker that writes into a button.
 */
package com.evravex.manager.activity.core;

import android.content.Context;
import android.widget.Button;

import com.evravex.common.dialog.CMYDialog;
import com.evravex.manager.pop.CMYAppDialog;

public interface DialogFactory {

    CMYDialog showInfoDialog(Context holder, CMYDialog.DialogCallback infoDialogSelectCallBack, Object info);

    CMYAppDialog showAppDialog(Context holder, CMYAppDialog.ConfirmListener confirmListener, Object content, int imgId);

    void showExampleDialog(Context holder);

    void showVinDialog(Context holder, int type);

    void showProvinceDialog(final Context holder, final Button selView);

    /** Names the screens use: showDialog = showVinDialog, showInputDialog = showExampleDialog. */
    void showDialog(Context holder, int type);

    void showInputDialog(Context holder);
}
