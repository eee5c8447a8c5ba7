/*
 * Shows and edits the user's profile. onPhotoReset binds the views and loads the profile with
 * requestType 51; onDataReceived fills the fields from that reply. Each row opens an editor, popup
 * or city picker, and their results return through onActivityResult or listener callbacks. Save
 * reads the displayed texts back, converts them to server values, and sends an update with
 * requestType 52, whose reply closes the screen. requestType is the shared switch that tells
 * onDataReceived which reply it is handling.
 */
package com.evravex.dtd.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evravex.common.json.JsonObject;
import com.evravex.common.util.StringUtils;
import com.evravex.dtd.api.ApiClient;
import com.evravex.dtd.pop.SelectDatePopupWindow;
import com.evravex.dtd.util.BitmapUtils;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.view.CityPickerDialog;
import com.evravex.dtd.view.JsonResultListener;
import com.evravex.dtd.view.OnSexSelectedListener;
import com.evravex.dtd.view.SexPopup;
import com.evravex.manager.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class CMYUserInfoActivity extends CMYUpPhotoActivity {

	private ImageView avatarView = null;
	private TextView usernameView = null;// 昵称
	private TextView nameView = null;// 真实姓名
	TextView sexView = null;//性别View
	private TextView birthView = null;// 出生日期
	TextView addressView = null;// 服务地址
	private TextView drivingAgeView = null;// 车龄
	TextView hometownView = null;//原车籍地

	private RelativeLayout sexLayout =  null;
	private RelativeLayout avatarLayout = null;// 头像布局
	private RelativeLayout usernameLayout = null;// 昵称布局
	private RelativeLayout nameLayout = null;// 姓名布局
	private RelativeLayout birthLayout =null;  //出生日期布局
	RelativeLayout addressLayout = null;// 服务城市布局
	private RelativeLayout drivingAgeLayout = null;// 车龄布局
	RelativeLayout hometownLayout = null;//原车籍地布局

	/**
	 * The server* fields hold values from the profile reply, and the selected* fields hold picker
	 * choices. On save, a non-empty selected value wins over the server value.
	 */
	private String serverAreaId = "";
	private String areaInfo = "";
	String selectedAreaId ="";
	String selectedHomeland ="";
	private String serverHomeland =  "" ;
	private String tempImagePath = "";
	/**
	 * avatarUrl is the uploaded image path sent on save. localAvatarPath, when set, is shown by
	 * the image viewer instead of serverAvatarUrl.
	 */
	private String avatarUrl = "";
	private String serverAvatarUrl = "";
	private String localAvatarPath = "";
	private CityPickerDialog addressPicker = null;
	private CityPickerDialog hometownPicker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmy_activity_userinfo);
		// onPhotoReset must run before the listeners below, because it is the method that assigns
		// all the layout fields.
		onPhotoReset();// 加载个人资料

		usernameLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		drivingAgeLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		hometownLayout.setOnClickListener(this);

		avatarView.setOnClickListener(this);
	}

	@Override
	protected final void onPhotoReset() {
		initTopBar();// 初始化顶部的UI
		titleText.setText(R.string.cmy_str_mine_info_head);// 个人资料
		goText.setText(getResString(R.string.cmy_str_save));// 保存

		avatarView = (ImageView) findViewById(R.id.cmy_acticity_userinfo_img);
		usernameView = (TextView) findViewById(R.id.cmy_acticity_userinfo_username);
		nameView = (TextView) findViewById(R.id.cmy_acticity_userinfo_name);
		sexView = (TextView) findViewById(R.id.cmy_acticity_userinfo_sex);
		birthView = (TextView) findViewById(R.id.cmy_acticity_userinfo_brith);
		addressView = (TextView) findViewById(R.id.cmy_acticity_userinfo_address);
		drivingAgeView = (TextView) findViewById(R.id.cmy_acticity_userinfo_drivingage);
		hometownView = (TextView) findViewById(R.id.cmy_acticity_userinfo_hometown);

		avatarLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_img);
		usernameLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_username);
		nameLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_name);
		sexLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_sex);
		birthLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_brith);
		addressLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_address);
		drivingAgeLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_drivingage);
		hometownLayout = (RelativeLayout) findViewById(R.id.cmy_acticity_userinfo_layout_hometown);

		// 得到个人资料信息
		requestType = 51;
		showProgress();
		ApiClient.request("myProfile", createRequestParams(), responseHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave every field as it was. Request codes 101, 102, 106
		// and 127 match the ones passed to startEditActivity and the date picker in onClick.
		if (resultCode == RESULT_OK) {
			String content = "";// 选中的内容
			switch (requestCode) {
			case 101:// 昵称
				// A missing extra leaves content empty, so the nickname is cleared rather than
				// crashing.
				try {
					content = data.getExtras().get("intent_key_userinfo_edit").toString();
				} catch (Exception e) {
				}
				usernameView.setText(content);
				break;
			case 102:// 真实姓名
				content = data.getExtras().get("intent_key_userinfo_edit_name").toString();
				nameView.setText(content);
				break;
			case 106:// 出生日期
				String tempDate = data.getExtras().get("intent_date").toString();
				if (!TextUtils.isEmpty(tempDate)) {
					String systemDate = DateUtils.getCurrentDate();// 当前日期
					// A compare result of 2 shows a toast naming today's date and breaks out of
					// the switch, so the old birthday text stays.
					int type = DateUtils.compareDate(systemDate, tempDate);
					if (type == 2) {
						showToast(getResString(R.string.cmy_str_mine_bri) + systemDate);// 请选择今天之前的日期:
						break;
					}
					String week = "";
					try {
						week = DateUtils.getWeek(tempDate);
					} catch (Exception e) {
					}
					String tempMonth = DateUtils.formatDisplayDate(tempDate);
					// The displayed birthday is the formatted date, two spaces, then the weekday.
					// The save and date-picker code take the first 12 characters of this text to
					// recover the date.
					tempDate = tempMonth + "  " + week;
					birthView.setText(tempDate);// 设置年月日和星期
				}
				break;
			case 127:// 车龄
				try {
					content = data.getExtras().get("intent_userinfo_driving").toString();
				} catch (Exception e) {
				}
				// Both "0" and empty clear the driving age. Any other value is shown with a tab
				// and the localized year unit, which save strips off again.
				if (content.equals("0") || TextUtils.isEmpty(content)) {
					drivingAgeView.setText("");
				} else {
					drivingAgeView.setText(content + "\t" + getResString(R.string.cmy_str_mine_year));// 年
				}
				break;
			}
		}
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.top_action_back:
			finish();
			break;
		case R.id.top_action_go_tv:// 保存
			// The progress indicator is shown before any text is read; the update reply arrives in
			// onDataReceived under requestType 52.
			showProgress();
			String name = usernameView.getText().toString().trim();
			String realName = nameView.getText().toString().trim();

			String sex = sexView.getText().toString().trim();
			String birthday = birthView.getText().toString().trim();

			// Removing the year unit turns the displayed text, such as "3\t<year unit>", back into
			// the bare number "3".
			String driving = drivingAgeView.getText().toString().replace(getResString(R.string.cmy_str_mine_year), "").trim();

			String area_id = TextUtils.isEmpty(selectedAreaId) ? serverAreaId : selectedAreaId;//当前服务地址Id 
			String home_land = TextUtils.isEmpty(selectedHomeland) ? serverHomeland : selectedHomeland;//当前车籍地Id
			// The displayed sex text is mapped back to the server code: female becomes "0", male
			// becomes "1", and anything else, including empty, becomes "".
			if (sex.equals(getResString(R.string.cmy_str_female))) {
				sex = "0";
			} else if (sex.equals(getResString(R.string.cmy_str_male))) {
				sex = "1";
			} else
				sex = "";
			// Text shorter than 8 characters sends an empty birthday. Longer text is cut to at
			// most 12 characters, which drops the weekday that display appends, then trimmed and
			// passed to DateUtils.toDateString. For example, a 9-character text is kept whole
			// before trimming.
			if (!StringUtils.isEmpty(birthday) && birthday.length() >= 8) {
				birthday = birthday.substring(0, Math.min(12, birthday.length())).trim();
				birthday = DateUtils.toDateString(birthday);
			} else {
				birthday = "";
			}
			requestType = 52;
			RequestParams params = createRequestParams();
			params.put("name", name);
			params.put("real_name", realName);
			params.put("sex", sex);
			params.put("area_id", area_id);
			params.put("drive_experience", driving);
			params.put("avatar", avatarUrl);
			params.put("birthday", birthday);
			params.put("home_land", home_land);
			ApiClient.request("updateMyProfile", params, responseHandler);
			break;
		case R.id.cmy_acticity_userinfo_layout_img:// 图像
			// The flag is set before the dialog opens so the base photo handling knows a pick was
			// started from here.
			photoSelected = true;
			showPhotoDialog();// 显示拍照对话框
			break;
		case R.id.cmy_acticity_userinfo_img:// 图像
			// 查看图片
			openImageViewer(0, TextUtils.isEmpty(localAvatarPath) ? new String[]{serverAvatarUrl} : new String[]{localAvatarPath});
			break;
		case R.id.cmy_acticity_userinfo_layout_username://昵称
			startEditActivity("intent_key_userinfo_edit", usernameView.getText().toString(), 101);
			break;
		case R.id.cmy_acticity_userinfo_layout_name:// 真实姓名
			startEditActivity("intent_key_userinfo_edit_name", nameView.getText().toString(), 102);
			break;
		case R.id.cmy_acticity_userinfo_layout_sex:// 性别
			// The sex row opens a popup fed with the current text; the choice comes back through
			// sexListener.
			LinearLayout sexLayout = (LinearLayout) View.inflate(this, R.layout.userinfo_sex, null);
			String userSex = sexView.getText().toString();
			SexPopup.show(this, sexListener, sexLayout, userSex);
			break;
		case R.id.cmy_acticity_userinfo_layout_brith://设置生日
			String birthStr = birthView.getText().toString().trim();
			// The picker gets the date part of the current text, or the default minimum date
			// string when the field is empty. A conversion failure is logged and the trimmed text
			// is passed on as it is.
			if (!TextUtils.isEmpty(birthStr)) {
				birthStr = birthStr.substring(0, Math.min(12, birthStr.length())).trim();
				try {
					birthStr = DateUtils.toDateString(birthStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				birthStr =getResString(R.string.cmy_str_mine_mindate);
			}
			Intent intent =new Intent();
			intent.putExtra("intent_date", birthStr);
			startActivityForResultWith(SelectDatePopupWindow.class, intent, 106, false);
			break;
		case R.id.cmy_acticity_userinfo_layout_address:// 服务地址（城市）
			// Both city rows are disabled while a picker is open, so only one picker can be shown
			// at a time; addressListener enables them again.
			addressLayout.setEnabled(false);
			hometownLayout.setEnabled(false);
			// The third argument selects which field the result is for: 0 for the service address
			// and 1 for the hometown. It comes back as indexof in addressListener.
			addressPicker = new CityPickerDialog(this, addressListener, 0, null);
			addressPicker.show();
			break;
		case R.id.cmy_acticity_userinfo_layout_hometown:// 原车籍地（城市）
			hometownLayout.setEnabled(false);
			addressLayout.setEnabled(false);
			hometownPicker= new CityPickerDialog(this, addressListener, 1, null);
			hometownPicker.show();
			break;
		case R.id.cmy_acticity_userinfo_layout_drivingage:// 车龄
			String drivingStr = drivingAgeView.getText().toString().trim();
			try {
				drivingStr = drivingStr.replace(getResString(R.string.cmy_str_mine_year), "").trim();
			} catch (Exception e) {
			}
			startEditActivity("intent_userinfo_driving", drivingStr, 127);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key deletes the temporary photo before finishing, as the save path does.
			clearPhotoCache();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One listener handles both city pickers and uses indexof to tell them apart. It always
	 * re-enables both rows first, whichever picker answered.
	 */
	JsonResultListener addressListener = new JsonResultListener() {
		@Override
		public void onDataReceived(JsonObject json1) {//地址请求的接口
			addressLayout.setEnabled(true);
			hometownLayout.setEnabled(true);

			String info = json1.getString("area_info");
			// An area_info of exactly "不限" is shown as an empty field.
			if (info.equals("不限")) {
				info = "";
			}
			String areaId  =json1.getString("area_id");
			switch (json1.indexof) {//判断，如果为0是服务地址，否则为原车籍地
			case  0:
				// For the service address only, other text containing "限" has the cmy_str_neq text
				// replaced by a space.
				if (!TextUtils.isEmpty(info) && info.contains("限")) {
					info = info.replace(getResString(R.string.cmy_str_neq), " ");
				}
				selectedAreaId =areaId;//设置选中的地址的id
				addressView.setText(info);
				break;
			case 1:
				hometownView.setText(info);
				// Only the selected ids are stored here; save sends them in place of the server
				// ids once they are non-empty.
				selectedHomeland = areaId;
				break;
			}
		}
	};

	/**
	 * 跳转到编辑界面
	 */
	private void startEditActivity(String key, String value, int requestCode) {
		Intent intent = new Intent();
		// The current text is passed in as the starting value, and the edited value returns under
		// the same key to onActivityResult with requestCode.
		intent.putExtra(key, value);// 传过去原本信息，如果为空在编辑界面设置提示
		startActivityForResultWith(CMYEditActivity.class, intent, requestCode, true);
	}

	OnSexSelectedListener sexListener = new OnSexSelectedListener() {
		@Override
		public void onFemaleSelected() {
			sexView.setText(getResString(R.string.cmy_str_female));//女
		}

		@Override
		public void onMaleSelected() {
			sexView.setText(getResString(R.string.cmy_str_male));//男
		}
	};

	@Override
	public final void onImageUploaded(String imagePath) {
		// The uploaded path is not sent until the user saves.
		this.avatarUrl = imagePath;
	}

	@Override
	public final void onPhotoSelected(String showBmpString, String bmpString64, String bmpPath) {
		// The preview is decoded at 400 by 400 and shown at once, independent of the upload.
		Bitmap showBitmap = BitmapUtils.decodeBitmap(showBmpString, 400, 400);
		BitmapDrawable bmpDraw = new BitmapDrawable(showBitmap);
		avatarView.setImageDrawable(bmpDraw);
	}

	@Override
	public final void onImageError(String tempString) {
		localAvatarPath = tempString;
	}

	@Override
	public final void clearPhotoCache() {
		// Deletes the file at tempImagePath only if it exists. This is called on back, and after a
		// successful save.
		File file = new File(tempImagePath);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public final void onDataReceived(JsonObject result) {
		// handleResult runs before the switch, on every reply.
		handleResult(result);
		String home_land_info = "";// 用户车籍地
		String username = "";// 用户名
		String real_name = "";// 真实姓名
		String sex ="";// 性别 0 女 1 男
		String birthday = "";// 出生日期
		String drive = "";// 车龄
		switch (requestType) {
		case 51://得到个人资料信息
			// Absent profile values come back as the text "null", which is why the checks below
			// skip them along with empty strings.
			JsonObject json = result.getJsonObject("data");
			serverAvatarUrl = json.getString("avatar");// 头像接口地址
			sex = json.getString("sex");
			serverAreaId = json.getString("area_id");//服务地址区域id
			areaInfo = json.getString("area_info");
			username = json.getString("username");
			drive = json.getString("drive");
			home_land_info = json.getString("home_land_info");
			real_name = json.getString("real_name");
			serverHomeland = json.getString("home_land");
			birthday = json.getString("birthday");
			try {
				ImageLoader.getInstance().displayImage(serverAvatarUrl, avatarView, imageOptions);
			} catch (Exception e) {
			}
			if (!TextUtils.isEmpty(username) && !username.equals("null"))
				usernameView.setText(username);
			if (!TextUtils.isEmpty(real_name) && !real_name.equals("null"))
				nameView.setText(real_name);
			// The sex codes "0" and "1" become the localized female and male texts; any other code
			// leaves the view unchanged.
			if (sex.equals("0")) {
				sexView.setText(getResString(R.string.cmy_str_female));// 女
			} else if (sex.equals("1")) {
				sexView.setText(getResString(R.string.cmy_str_male));// 男
			}
			// A birthday of "0" clears the field. Otherwise the timestamp is formatted for display
			// and followed by two spaces and the weekday, in the same form onActivityResult uses.
			// On a formatting error, whatever part was already computed is shown.
			if (birthday.equals("0")) {
				birthView.setText("");
			} else if (!StringUtils.isEmpty(birthday)) {
				String tempDate = "";
				String week = "";
				try {
					tempDate = DateUtils.formatDisplayDate(DateUtils.formatTimestamp(birthday));
					week = DateUtils.getWeek(DateUtils.formatTimestamp(birthday));
				} catch (Exception e) {
				}
				tempDate = tempDate + "  " + week;
				birthView.setText(tempDate);
			}
			// An area_info made only of spaces counts as empty and is not shown.
			if (!TextUtils.isEmpty(areaInfo.replace(" ", "")) && !areaInfo.equals("null")) {
				addressView.setText(areaInfo);
			}
			if (!TextUtils.isEmpty(home_land_info) && !home_land_info.equals("null")) {
				hometownView.setText(home_land_info);
			}
			if (!TextUtils.isEmpty(drive) && !drive.equals("null")) {
				drivingAgeView.setText(drive);
			}
			break;
		case 52:
			// The 52 reply means the update went through, so the temporary photo is removed and
			// the screen closes.
			clearPhotoCache();
			finish();
			break;
		}
	}
}
