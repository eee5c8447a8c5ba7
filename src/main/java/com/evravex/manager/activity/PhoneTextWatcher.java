/*
 * Restyles and enables or disables the get-code button from the phone field's length after each
 * edit.
 */
package com.evravex.manager.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.evravex.manager.R;

/** The quick-login phone field: the get-code button is offered once the number has 11 characters. */
class PhoneTextWatcher implements TextWatcher {

	private final CMYFastLoginActivity screen;

	PhoneTextWatcher(CMYFastLoginActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only exactly 11 characters enables it: a 10- or 12-character entry leaves it disabled
		// with the img_btn_noonclik background, and the characters are not checked for digits.
		boolean full = s.length() == 11;
		screen.getCodeButton.setBackgroundResource(full ? R.drawable.button_gray_bg : R.drawable.img_btn_noonclik);
		screen.getCodeButton.setEnabled(full);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
