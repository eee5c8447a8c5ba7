/*
 * Restyles and enables or disables the quick-login button from the code field's length after each
 * edit.
 */
package com.evravex.manager.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.evravex.manager.R;

/** The quick-login code field: the login button is offered once the 4-digit code is typed. */
class CodeTextWatcher implements TextWatcher {

	private final CMYFastLoginActivity screen;

	CodeTextWatcher(CMYFastLoginActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only exactly four characters counts: three or five both leave the button disabled with
		// the img_btn_noonclik background.
		boolean full = s.length() == 4;
		screen.loginButton.setBackgroundResource(full ? R.drawable.button_gray_bg : R.drawable.img_btn_noonclik);
		screen.loginButton.setEnabled(full);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
