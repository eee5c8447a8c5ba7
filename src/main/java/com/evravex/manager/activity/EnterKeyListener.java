/*
 * Hides the soft keyboard when Enter is released in a field this listener is set on.
 */
package com.evravex.manager.activity;

import android.view.KeyEvent;
import android.view.View;

import com.evravex.common.activity.tracking.UiHelper;

/** The fields of the old account screens: Enter hides the soft keyboard. */
public class EnterKeyListener implements View.OnKeyListener {

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			UiHelper.hideKeyboard(v);
		}
		// Returning false leaves the key unconsumed, so the field still handles Enter itself.
		return false;
	}
}
