/*
 * Counts a screen's countdownSeconds down on a background thread and draws each step on the UI
 * thread, for any of three account screens. The start comes from the screen, the step length in
 * milliseconds from the first execute argument, and each phase picks the screen's own views by an
 * instanceof check.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.evravex.manager.R;

/**
 * The wait before a verify code may be asked for again on the old account screens: counts the
 * screen's countdownSeconds down, one step each given number of milliseconds, showing the seconds
 * left; at zero the screen's get-code button is offered again.
 */
class CountdownTask extends AsyncTask<Integer, Integer, String> {

	private final Activity screen;

	CountdownTask(Activity screen) {
		this.screen = screen;
	}

	/**
	 * The first two screen types are tried, and every other screen is read as the quick-login
	 * screen.
	 */
	private int seconds() {
		if (screen instanceof CMYFindPwdActivity) {
			return ((CMYFindPwdActivity) screen).countdownSeconds;
		} else if (screen instanceof CMYRegisterActivity) {
			return ((CMYRegisterActivity) screen).countdownSeconds;
		}
		return ((CMYFastLoginActivity) screen).countdownSeconds;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// With countdownSeconds 60 and params[0] 1000, this publishes 60, 59, … 0 about a second
		// apart; 0 is published without a sleep after it.
		for (int i = seconds(); i >= 0; i--) {
			publishProgress(i);
			if (i == 0) {
				break;
			}
			try {
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				// An interrupt ends the count early, but the result is still returned, so
				// onPostExecute offers the button again unless the task was cancelled.
				break;
			}
		}
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The seconds left, values[0], are formatted into the cmy_str_qlogin_date string.
		String left = screen.getString(R.string.cmy_str_qlogin_date, values[0]);
		if (screen instanceof CMYFindPwdActivity) {
			((CMYFindPwdActivity) screen).countdownView.setText(left);
		} else if (screen instanceof CMYRegisterActivity) {
			((CMYRegisterActivity) screen).showDateView.setText(left);
		} else {
			((CMYFastLoginActivity) screen).getCodeButton.setText(left);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Find-password and register swap the countdown label for their button; quick login
		// restores its button's text, style and enabled state and unlocks the phone field.
		if (screen instanceof CMYFindPwdActivity) {
			CMYFindPwdActivity a = (CMYFindPwdActivity) screen;
			a.countdownView.setVisibility(View.GONE);
			a.findButton.setVisibility(View.VISIBLE);
		} else if (screen instanceof CMYRegisterActivity) {
			CMYRegisterActivity a = (CMYRegisterActivity) screen;
			a.showDateView.setVisibility(View.GONE);
			a.sendCodeButton.setVisibility(View.VISIBLE);
		} else {
			CMYFastLoginActivity a = (CMYFastLoginActivity) screen;
			a.getCodeButton.setText(CMYFastLoginActivity.getSendCodeText(a));
			a.getCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
			a.getCodeButton.setEnabled(true);
			a.phoneEdit.setEnabled(true);
		}
	}
}
