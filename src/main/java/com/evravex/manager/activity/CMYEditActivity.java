/*
 * Edits one text value, chosen by whichever known extra the launching Intent carries. initView
 * sets the title, hint, keyboard type and length limit for that mode, and stores a numeric mode
 * code and the extra key. A TextWatcher keeps a "remaining/limit" counter and cuts input that goes
 * past the limit. Save, from the action bar or the Enter key, runs goBack(true): it checks the
 * value for the mode, then either shows a message and stays or returns the value under the same
 * key with RESULT_OK. Back runs goBack(false), which returns the original value, also with
 * RESULT_OK.
 */
package com.evravex.manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evravex.manager.R;
import com.evravex.manager.utils.IdCardValidator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.markupartist.ActionBar;

/**
 * 昵称、姓名、公里、电话、地址编辑界面
 */
public class CMYEditActivity extends CMYActivity {

	private Button 		mEditButton = null;
	private TextView 	mEditTextNum = null;
	private EditText 	mEditName = null;
	/**
	 * Mode code set in initView and switched on in goBack to pick the checks and messages; it is
	 * not passed to setResult. It stays 0 when no known extra is present, so goBack then applies
	 * no per-mode check.
	 */
	private int  		mRequestCode = 0;
	/**
	 * Value passed in by the caller; it is shown in the field at start and returned unchanged when
	 * the user goes back.
	 */
	private String 		mReceivedStr = "";
	/**
	 * Maximum length for the current mode: 16 unless initView sets 7 for mileage, 3 for driving
	 * age, 11 for phone, 30 for address or 18 for ID card.
	 */
	private int  		mLimitNum = 16;
	/**
	 * Key the result is put under, which is the same key the value arrived with, so the caller
	 * reads it back by its own key.
	 */
	private String 		mIntentKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_edit);

		// initView must run before the listeners are attached, because it is what looks up
		// mEditButton and mEditName.
		initView();

		// 设置点击监听
		mEditButton.setOnClickListener(this);
		mEditName.setOnKeyListener(onKey);
	}

	/**
	 * 初始化界面
	 */
	private void initView()
	{
		// Default title, kept when none of the known extras is present.
		int resId = R.string.cmy_str_mine_info_username;

		mEditButton = (Button) findViewById(R.id.cmy_activity_edit_button);
		mEditTextNum = (TextView) findViewById(R.id.cmy_activity_edit_textnum);
		mEditName = (EditText) findViewById(R.id.cmy_activity_edit_name);
		mEditName.requestFocus();

		// The branches below are tested in order and only the first extra found is used, so an
		// Intent carrying both a nickname and a phone extra opens in nickname mode.
		Intent intent = getIntent();

		// 如果该Intent保存有昵称键
		if (intent.hasExtra("intent_key_nickname"))
		{
			mReceivedStr = intent.getExtras().getString("intent_key_nickname");

			mRequestCode = 102;

			resId = R.string.cmy_str_mine_edit_titlt;
			mEditName.setHint(R.string.cmy_str_mine_edit_titlt_name);

			mIntentKey = "intent_key_nickname";
		}
		// 如果该Intent保存有姓名键
		else if (intent.hasExtra("intent_key_username"))
		{
			mReceivedStr = intent.getExtras().getString("intent_key_username");

			mRequestCode = 101;

			resId = R.string.cmy_str_mine_info_username;
			mEditName.setHint(R.string.cmy_str_mine_edit_hint);

			mIntentKey = "intent_key_username";
		}
		// 如果该Intent保存有公里数键
		else if (intent.hasExtra("key_intent_km"))
		{
			mReceivedStr = intent.getExtras().getString("key_intent_km");

			mRequestCode = 121;

			resId = R.string.cmy_str_car_detail_km;
			mEditName.setHint(R.string.cmy_str_mine_edit_km);
			// Both mileage modes use a number keyboard and a 7-character limit; the range check
			// happens only on save, in goBack.
			mEditName.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLimitNum = 7;

			mIntentKey = "key_intent_km";
		}
		else if (intent.hasExtra("key_intent_lastkm"))
		{
			mReceivedStr = intent.getExtras().getString("key_intent_lastkm");

			mRequestCode = 130;

			resId = R.string.cmy_str_car_detail_lastkm;
			mEditName.setHint(R.string.cmy_str_mine_edit_lastkm);
			mEditName.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLimitNum = 7;

			mIntentKey = "key_intent_lastkm";
		}
		else if(intent.hasExtra("key_intent_driving_age"))
		{
			mReceivedStr = intent.getExtras().getString("key_intent_driving_age");
			mRequestCode = 127;
			
			resId = R.string.cmy_str_mine_info_drivingage;
			mEditName.setHint(R.string.cmy_str_mine_edit_drivingage);
			mEditName.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Three characters cover every value the save check accepts, 0 to 70.
			mLimitNum = 3;
			
			mIntentKey = "key_intent_driving_age";
		}
		// 如果该Intent保存有电话键
		else if (intent.hasExtra("key_intent_phone"))
		{
			mReceivedStr = intent.getExtras().getString("key_intent_phone");

			mRequestCode = 113;

			resId = R.string.cmy_str_bespeakinfo_edit_titlemobile;
			mEditName.setHint(R.string.cmy_str_bespeakinfo_edit_hint_mobile);
			mEditName.setInputType(InputType.TYPE_CLASS_PHONE);
			mLimitNum = 11;

			mIntentKey = "key_intent_phone";
		}
		// 如果该Intent保存有地址键
		else if (intent.hasExtra("key_intent_addr"))
		{
			mReceivedStr = intent.getExtras().getString("key_intent_addr");

			mRequestCode = 114;
			resId = R.string.cmy_str_bespeakinfo_edit_titleaddres;
			mEditName.setHint(R.string.cmy_str_bespeakinfo_edit_hint_address);
			
			// The text class is set with the multi-line flag, so this field takes free text
			// over several lines.
			int adressType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			mEditName.setInputType(adressType);

			// With horizontal scrolling and single-line mode turned off, a long address wraps onto
			// further lines instead of scrolling sideways.
			mEditName.setHorizontallyScrolling(false);
			mEditName.setSingleLine(false);

			// 最多可以输入30个字
			mLimitNum = 30;

			mIntentKey = "key_intent_addr";
		}
		else if(intent.hasExtra("intent_key_idcard"))
		{
			mReceivedStr = intent.getExtras().getString("intent_key_idcard");
			mRequestCode = 141;
			resId = R.string.cmy_str_bespeakinfo_edit_idcard;
			mEditName.setHint(R.string.cmy_str_bespeakinfo_edit_hint_idcard);
			// A text keyboard is used so the ID number can be typed with digits plus the
			// letter X check character.
			mEditName.setInputType(InputType.TYPE_CLASS_TEXT);
			mLimitNum = 18;
			mIntentKey = "intent_key_idcard";
		}

		// 初始化该Activity所属的ActionBar
		ActionBar.ActionBarItem item = new ActionBar.ActionBarItem(ActionBar.ActionItemTypes.ActionItemType.RES_TV, R.string.cmy_str_save);
		// 初始化Action Bar
		initActionBar(resId, null, item, this);

		// 如果接收的字符串不为空时
		if (!isNullString(mReceivedStr))
		{
			// Only a received value that passes isNullString's test is put in the field; otherwise
			// the hint stays visible.
			mEditName.setText(mReceivedStr);
		}

		// The counter and cursor below use the field's current content, so a preset value is
		// already counted; for example, phone mode with a four-digit preset shows 7/11.
		CharSequence text = mEditName.getText();
        
        // 将输入光标移动到EditText文字的最后面
        if (text instanceof Spannable)
        {
            Spannable spanText = (Spannable)text;  
            // Placing the cursor after the preset value lets the user keep typing at the end
            // rather than at position 0.
            Selection.setSelection(spanText, text.length());
        }
        
        // 初始化剩余字数
        mEditTextNum.setText((mLimitNum - text.length()) + "/" + mLimitNum);

		// 添加对EditText的监听器
		mEditName.addTextChangedListener(new TextWatcher()
		{
			// Recomputes the counter on every change as limit minus current length over limit.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// 设置剩余字数
				mEditTextNum.setText((mLimitNum - s.length()) + "/" + mLimitNum);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// Do nothing
			}

			// Enforces the limit after each edit. When the text is longer than mLimitNum, it
			// deletes from one character before the selection start up to the selection end, which
			// removes the character just typed at the cursor. setText then writes the shortened
			// text back. Example: in phone mode, typing a 12th digit at the end gives start = end
			// = 12, and delete(11, 12) leaves 11 digits. setText runs this watcher again, and
			// since 11 is not above 11, it stops there.
			@Override
			public void afterTextChanged(Editable s)
			{
				// 获取EditText光标的起始位置
	            int editStart = mEditName.getSelectionStart(); 

				// 获取EditText光标的结束位置
	            int editEnd = mEditName.getSelectionEnd(); 

	            CharSequence text = mEditName.getText();

				// 如果输入的字数大于限定的字数
	            if (text.length() > mLimitNum) 
				{
	            	s.delete(editStart - 1, editEnd);

	            	mEditName.setText(s);
	            }

				// 将输入光标移动到editName
	            if (text instanceof Spannable) 
				{
	                Spannable spanText = (Spannable) text;
	                Selection.setSelection(spanText, text.length());
	            } 
			}

		});
	}

	/**
	 * 回到指定的界面 true：按下了Save按钮 false：按下了Cancel按钮
	 * @param isSave	是否按了保存按钮
	 */
	private void goBack(boolean isSave)
	{
		// 新建一个Intent对象
		Intent intent = new Intent();

		// 获取昵称、姓名、公里、电话对应的编辑内容
		String str = mEditName.getText().toString().trim();

		// Going back returns the value the screen was opened with, so the caller gets RESULT_OK
		// but no change.
		if (!isSave)
		{
			str = mReceivedStr;
		}

		// 如果"保存"按钮被按下, 但是输入的昵称、联系人、电话为空时
		if (isSave && TextUtils.isEmpty(str))
		{
			// 根据不同的请求码，显示Toast提示用户
			switch (mRequestCode)
			{
				// An empty value on save shows a message for the mode and keeps the screen open;
				// nothing is returned.
				case 102:
					// 显示提示：昵称不能为空
					showToast(R.string.cmy_str_error_no_nick);
					break;
				case 101:
					// 显示提示：姓名不能为空
					showToast(R.string.cmy_str_error_no_name);
					break;
				case 130:
				case 121:
					// 显示提示：公里数不能为空
					try
					{
						// Mileage is accepted only above 0 and up to 600000, the same bounds
						// isOutOfRange uses.
						float km = Float.parseFloat(str);

						// 显示提示：公里数超出范围
						if (km > 600000 || km <= 0)
						{
							showToast(R.string.cmy_str_error_no_mile1);
						}
					}
					catch (Exception e)
					{
						showToast(R.string.cmy_str_error_no_mile2);
					}
					break;
				case 113:
					showToast(R.string.cmy_str_error_bespeak_info_no_mobile);
					break;
				case 114:
					// 提示：地址不能为空
					showToast(R.string.cmy_str_error_bespeak_info_no_address);
					break;
				case 141:
					showToast(R.string.cmy_str_bespeakinfo_edit_hint_idcard);
					break;
				// Driving age is accepted from 0 to 70 inclusive, matching isOutOfRange with isKm
				// false.
				case 127:
					try
					{
						int num = Integer.parseInt(str);
						// 显示提示：驾龄超出范围
						if (num < 0 || num > 70)
						{
							showToast(R.string.cmy_str_error_no_drvingage1);
						}
					}
					catch (Exception e)
					{
						showToast(R.string.cmy_str_error_no_drvingage2);
					}
				default:
					break;
			}
		}
		else if (isSave && !TextUtils.isEmpty(str))
		{
			// The ID-card, mileage and driving-age values are checked; other non-empty values are
			// returned as typed, apart from trimming.
			if ((mRequestCode == 121 || mRequestCode == 130) && isOutOfRange(str, true))
			{
				// 显示提示：公里数超出范围
				showToast(R.string.cmy_str_error_no_mile1);
			}
			else if (mRequestCode == 127 && isOutOfRange(str, false))
			{
				// 显示提示：驾龄超出范围
				showToast(R.string.cmy_str_error_no_drvingage1);
			}
			else if(mRequestCode == 141)
			{
				//判断身份证是否有效
				IdCardValidator idCard = new IdCardValidator();
				// IdCardValidator decides validity. An invalid number shows a message and leaves
				// the screen open; a valid one is returned like any other value.
				if(!idCard.isValid(str))
				{
					//身份证无效
					showToast(R.string.cmy_str_error_idcard);
				}
				else
				{
					// 重新放入Intent中
					intent.putExtra(mIntentKey, str);

					// 设置返回值
					setResult(Activity.RESULT_OK, intent);

					finish();
				}
			}
			else
			{
				// 重新放入Intent中
				intent.putExtra(mIntentKey, str);

				// 设置返回值
				setResult(Activity.RESULT_OK, intent);

				finish();	
			}
		}
		else
		{
			// 重新放入Intent中
			intent.putExtra(mIntentKey, str);

			// 设置返回值
			setResult(Activity.RESULT_OK, intent);

			// Reached only when going back, with str already replaced by mReceivedStr above.
			finish();
		}
	}

	/**
	 * Returns true when a parsed value falls outside the accepted range: mileage must be a float
	 * in (0, 600000], and driving age an int from 0 to 70. Example: "650000" with isKm true gives
	 * 650000 > 600000, so the result is true and goBack shows the range message. "0" is out of
	 * range for mileage but in range for driving age. Text that fails to parse returns false, so
	 * goBack does not stop it here.
	 */
	private static boolean isOutOfRange(String str, boolean isKm)
	{
		try
		{
			if (isKm)
			{
				float km = Float.parseFloat(str);
				return km > 600000 || km <= 0;
			}
			int num = Integer.parseInt(str);
			return num < 0 || num > 70;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this, v);
		super.onClick(v);

		switch (v.getId())
		{
			case R.id.cmy_activity_edit_button:
				// "X"--清空文本框
				mEditName.setText("");

				break;

			default:
				break;
		}
	}

	@Override
	public void launchBack()
	{
		// Back discards edits, because goBack(false) returns the original value.
		goBack(false);
	}

	@Override
	public void launchGo()
	{
		super.launchGo();

		// super.launchGo runs before the save check; goBack(true) then either returns the value or
		// shows a message and stays.
		goBack(true);
	}

	private final View.OnKeyListener onKey = new View.OnKeyListener()
	{

		/**
		 * @param v
		 *            view
		 * @param keyCode
		 *            按下的键的键值
		 * @param event
		 *            触发事件的event对象
		 */
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// For Enter, if the input method is active, the keyboard is hidden and goBack(true)
			// saves. The listener returns true for Enter in either case, so the key is consumed;
			// it returns false for other keys so they are handled normally.
			switch (keyCode)
			{
				// 如果是"回车"键
				case KeyEvent.KEYCODE_ENTER:
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				    if (imm.isActive())
				    {
				        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				        goBack(true);
				    }

					return true;

				default:
					break;
			}

			return false;
		}

	};

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

}
