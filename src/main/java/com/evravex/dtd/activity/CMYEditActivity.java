/*
 * Edits one text value for several profile and car fields. onCreate picks the field from whichever
 * known extra the intent carries and sets editType, the title, the hint and the input type, then
 * fills in the passed value. finishWithResult checks the text against the rule for editType. On
 * success it returns the text under the same extra key with RESULT_OK and finishes; on failure it
 * shows a centred toast and the screen stays open. Leaving by back returns the original value
 * unchanged, while the top-bar go action returns the edited text.
 */
package com.evravex.dtd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evravex.common.json.JsonObject;
import com.evravex.dtd.util.PhoneUtils;
import com.evravex.manager.R;

public class CMYEditActivity extends CMYActivity {
	private Button saveButton = null;
	TextView textNumView = null;
	private EditText editView = null;
	/**
	 * Holds one of 101, 102, 121, 122, 123, 124, 127 or 130, which selects the extra key and the
	 * check in finishWithResult.
	 */
	private int editType = 0;
	/**
	 * The value passed in by the caller; it is returned as-is when the user backs out.
	 */
	private String originalValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cmy_activity_edituserinfo);

		initTopBar();

		saveButton = (Button) super.findViewById(R.id.cmy_activity_edit_button);
		textNumView = (TextView) super
				.findViewById(R.id.cmy_activity_edit_textnum);
		editView = (EditText) super.findViewById(R.id.cmy_activity_edit_name);

		goText.setText(getResString(R.string.cmy_str_save));

		editView.requestFocus();

		Intent intent = this.getIntent();
		if (intent != null) {

			Object obj = null;
			// Each key is tried in its own try block. An absent key makes get return null, so
			// toString throws and the block is skipped. Because later blocks override earlier
			// ones, the last key present wins. For example, an intent with only
			// "intent_userinfo_age" = 30 ends with editType 123, numeric input and the text "30".
			try {
				obj = intent.getExtras().get("intent_key_userinfo_edit");
				originalValue = obj.toString();
				editType = 101;
				titleText.setText(R.string.cmy_str_mine_info_name);
				editView.setHint(R.string.cmy_str_mine_edit_titlt_name);
			} catch (Exception e) {

			}

			try {
				obj = intent.getExtras().get("intent_key_userinfo_edit_name");
				originalValue = obj.toString();
				editType = 102;
				titleText.setText(R.string.cmy_str_mine_info_username);
				editView.setHint(R.string.cmy_str_mine_edit_hint);
			} catch (Exception e) {

			}
			try {
				obj = intent.getExtras().get("intent_cardetail_km");
				originalValue = obj.toString();
				editType = 121;
				titleText.setText(R.string.cmy_str_car_detail_km);
				editView.setHint(R.string.cmy_str_mine_edit_km);
				editView.setInputType(InputType.TYPE_CLASS_NUMBER);
			} catch (Exception e) {

			}
			try {
				obj = intent.getExtras().get("intent_cardetail_lastkm");
				originalValue = obj.toString();
				editType = 130;
				titleText.setText(R.string.cmy_str_car_detail_lastkm);
				editView.setHint(R.string.cmy_str_mine_edit_lastkm);
				editView.setInputType(InputType.TYPE_CLASS_NUMBER);
			} catch (Exception e) {

			}

			try {
				obj = intent.getExtras().get("intent_userinfo_name");
				originalValue = obj.toString();
				editType = 122;
				titleText.setText(R.string.cmy_str_car_detail_name);
				editView.setHint(R.string.cmy_str_mine_edit_username);
			} catch (Exception e) {

			}
			try {
				obj = intent.getExtras().get("intent_userinfo_age");
				originalValue = obj.toString();
				editType = 123;
				titleText.setText(R.string.cmy_str_car_detail_age);
				editView.setHint(R.string.cmy_str_mine_edit_age);
				editView.setInputType(InputType.TYPE_CLASS_NUMBER);
			} catch (Exception e) {

			}
			try {
				obj = intent.getExtras().get("intent_userinfo_phone");
				originalValue = obj.toString();
				editType = 124;
				titleText.setText(R.string.cmy_str_car_detail_phone);
				editView.setHint(R.string.cmy_str_mine_edit_phone);
				editView.setInputType(InputType.TYPE_CLASS_PHONE);
			} catch (Exception e) {

			}
			try {
				obj = intent.getExtras().get("intent_userinfo_driving");
				originalValue = obj.toString();
				editType = 127;
				titleText.setText(R.string.cmy_str_mine_info_drivingage);
				editView.setHint(R.string.cmy_str_mine_edit_drivingage);
				editView.setInputType(InputType.TYPE_CLASS_NUMBER);
			} catch (Exception e) {

			}
		}

		if (!TextUtils.isEmpty(originalValue)) {
			this.editView.setText(originalValue);
		}

		Editable editable = this.editView.getText();
		if (editable instanceof Spannable) {
			// Moves the cursor to the end of the pre-filled text.
			Selection.setSelection((Spannable) editable, editable.length());
		}
		// 最多 16 个字符，显示剩余可输入数
		int temp = 16 - editable.length();
		String hint = getResString(R.string.cmy_str_length);
		this.textNumView.setText(temp+hint);

		this.editView.addTextChangedListener(new EditTextWatcher(this));

		this.saveButton.setOnClickListener(this);
		// keyListener2 is set by its field initialiser when the activity object is built, so it is
		// already non-null here although it is declared below.
		this.editView.setOnKeyListener(keyListener2);
	}

	View.OnKeyListener keyListener2 = new EditKeyListener(this);

	/**
	 * top_action_back returns the original value and top_action_go_tv returns the edited text;
	 * both hide the keyboard first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_action_back:
			hideInput();
			finishWithResult(0);
			break;
		case R.id.top_action_go_tv:
			hideInput();
			finishWithResult(1);
			break;
		case R.id.cmy_activity_edit_button:
			// This button clears the text; saving happens through the top-bar go action.
			editView.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the default finish does not run; finishWithResult finishes
		// with the original value instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	/**
	 * type 0 means leave without change and always succeeds; type 1 validates the trimmed text
	 * first.
	 */
	private void finishWithResult(int type) {

		Intent intent = new Intent();
		boolean result = false;
		String tag = "";
		String value = editView.getText().toString().trim();
		float valueF2 = 0;
		float valueF = 0;
		int valueInt = 0;
		switch (editType) {

		case 121:
			tag = "intent_cardetail_km";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {
				if (!TextUtils.isEmpty(value)) {
					try {
						valueF = Float.parseFloat(value);
						// Kilometre values must lie in (0, 600000]. For example, "0" is rejected
						// while "12345.5" passes. The returned value is the trimmed text, not the
						// parsed number.
						if (valueF > 600000.0F || valueF <= 0) {
							result = false;
							showToast(getResString(R.string.cmy_str_error_no_mile1));
						} else {
							result = true;
						}
					} catch (Exception e) {
						result = false;
						showToast(getResString(R.string.cmy_str_error_no_mile2));
					}
				} else {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_mile3));
				}
			}
			break;

		case 130:
			tag = "intent_cardetail_lastkm";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {
				// Last-kilometre input uses the same range and messages as the kilometre case
				// above.
				if (!TextUtils.isEmpty(value)) {
					try {
						valueF = Float.parseFloat(value);
						if (valueF > 600000.0F || valueF <= 0) {
							result = false;
							showToast(getResString(R.string.cmy_str_error_no_mile1));
						} else {
							result = true;
						}
					} catch (Exception e) {
						result = false;
						showToast(getResString(R.string.cmy_str_error_no_mile2));
					}
				} else {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_mile3));
				}
			}
			break;

		case 123:
			tag = "intent_userinfo_age";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {
				if (!TextUtils.isEmpty(value)) {

					try {
						valueInt = Integer.parseInt(value);
						// valueF2 only records whether parsing succeeded: 1 means parsed and 0
						// means failed.
						valueF2 = 1;
					} catch (Exception e) {
						valueF2 = 0;

					}
					if (valueF2 != 0) {
						// Age must be an integer from 1 to 100 inclusive.
						if (valueInt <= 0 || valueInt > 100) {
							result = false;
							showToast(getResString(R.string.cmy_str_error_no_age1));
						} else {
							result = true;
						}
					} else {
						result = false;
						showToast(getResString(R.string.cmy_str_error_no_age2));
					}
				} else {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_age3));
				}
			}
			break;

		case 124:
			tag = "intent_userinfo_phone";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {
				if (!TextUtils.isEmpty(value)) {

					// The format check for phone numbers is left to PhoneUtils.isPhoneNumber.
					if (!PhoneUtils.isPhoneNumber(value)) {
						result = false;
						showToast(getResString(R.string.cmy_str_error_no_phone1));
					} else {
						result = true;
					}
				} else {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_phone2));
				}
			}
			break;

		case 127:
			tag = "intent_userinfo_driving";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {
				if (!TextUtils.isEmpty(value)) {
					try {
						valueInt = Integer.parseInt(value);
						valueF2 = 1;
					} catch (Exception e) {
						valueF2 = 0;

					}
					if (valueF2 != 0) {
						// Driving years may be anywhere from 0 to 70, so 0 is accepted here
						// although it is refused for age.
						if (valueInt < 0 || valueInt > 70) {
							result = false;
							showToast(getResString(R.string.cmy_str_error_no_drvingage1));
						} else {
							result = true;
						}
					} else {
						result = false;
						showToast(getResString(R.string.cmy_str_error_no_drvingage2));
					}
				} else {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_drvingage3));
				}
			}
			break;

		case 101:
			tag = "intent_key_userinfo_edit";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {

				// Name fields only need to be non-empty after trimming.
				if (TextUtils.isEmpty(value)) {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_nick));
				} else {
					result = true;
				}
			}
			break;

		case 102:
			tag = "intent_key_userinfo_edit_name";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {

				if (TextUtils.isEmpty(value)) {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_name));
				} else {
					result = true;
				}
			}
			break;
		case 122:
			tag = "intent_userinfo_name";
			if (type == 0) {
				value = originalValue;
				result = true;
			} else {

				if (TextUtils.isEmpty(value)) {
					result = false;
					showToast(getResString(R.string.cmy_str_error_no_xingming));
				} else {
					result = true;
				}
			}
			break;

		}
		// Only a passing check returns data. For example, "  45 " entered for age is sent back as
		// "45" under "intent_userinfo_age".
		if (result) {
			intent.putExtra(tag, value);
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}

	/**
	 * A single Toast is reused, so repeated errors replace the text on screen instead of queueing
	 * more toasts.
	 */
	Toast toast2 = null;

	@Override
	public final void showToast(String message) {
		if (this.toast2 == null) {
			this.toast2 = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			this.toast2.setText(message);
			this.toast2.setDuration(Toast.LENGTH_SHORT);
		}
		// Each toast is centred and shifted 200 pixels up from the middle.
		this.toast2.setGravity(Gravity.CENTER, 0, -200);
		this.toast2.show();
	}

	@Override
	public final void onDataReceived(JsonObject result) {

	}
}
