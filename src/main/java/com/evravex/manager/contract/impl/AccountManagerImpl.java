/*
 * Keeps the signed-in account's token and phone in the application preferences, encrypted with
 * DesUtil under KEY, and treats a non-empty decrypted token as logged in. Request parameters are
 * gathered into a TreeMap with the token, a System value of 1 and the version name. They are
 * signed over their sorted key-value text and then emitted as an OkHttp form body or as a query
 * string. release clears the account-related preferences, the current car and the files in the
 * cache directory.
 */
package com.evravex.manager.contract.impl;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.FormBody;

import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.util.DesUtil;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.AccountManager;
import com.evravex.manager.utils.AppUtils;
import com.evravex.manager.utils.FileUtils;
import com.evravex.manager.utils.SafeIntUtils;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * @describle 账户
 * 
 */
public class AccountManagerImpl implements AccountManager {
	/**
	 * Created on the first request and reused afterwards, so later context arguments are ignored.
	 */
	private FeedbackAgent feedbackAgent;
	private static final String KEY = "6cdd364b0609ae52409b63a794686ffc";

	@Override
	public boolean isActive() {
		return !TextUtils.isEmpty(getToken());
	}

	/**
	 * Only top-level entries of the cache directory are deleted, since File.delete fails on
	 * non-empty subdirectories, and any exception is ignored.
	 */
	@Override
	public void release() {
		CMYApplication.getInstance().getPreference()
				.remove("prefs_key_card_level");
		CMYApplication.getInstance().getPreference().remove("user_token");
		CMYApplication.getInstance().getCarManager().setCurrentCar(null);
		CMYApplication.getInstance().getPreference()
				.remove("current_car");
		CMYApplication.getInstance().getPreference().remove("user_phone");
		CMYApplication.getInstance().getPreference()
				.remove("user_name");
		CMYApplication.getInstance().getPreference()
				.remove("user_realname");
		CMYApplication.getInstance().getPreference()
				.remove("select_city");
		CMYApplication.getInstance().getPreference()
				.remove("select_city_id");
		try {
			String rootPath = FileUtils.getCacheDir().getPath();
			File file = new File(rootPath);
			File[] list = file.listFiles();
			if (list != null) {
				int count = list.length;
				for (int i = 0; i < count; i++) {
					list[i].delete();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public FeedbackAgent getFeedbackAgent(Context context) {
		if (feedbackAgent == null) {
			feedbackAgent = new FeedbackAgent(context);
		}
		return feedbackAgent;
	}

	@Override
	public void savePhone(String phone) {
		// Encrypts before storing, so getPhone must decrypt with the same KEY.
		CMYApplication
				.getInstance()
				.getPreference()
				.putString("user_phone",
						DesUtil.encrypt(KEY, phone));
	}

	@Override
	public void saveToken(String token) {
		CMYApplication
				.getInstance()
				.getPreference()
				.putString("user_token",
						DesUtil.encrypt(KEY, token));
	}

	@Override
	public String getToken() {
		String result = DesUtil.decrypt(KEY, CMYApplication.getInstance()
				.getPreference().getString("user_token", ""));
		return result;
	}

	@Override
	public String getPhone() {
		String result = DesUtil.decrypt(
				KEY, CMYApplication.getInstance().getPreference()
						.getString("user_phone", ""));
		return result;
	}

	/** 构造基础公共参数 */
	private SortedMap buildBaseParams(
			CommonBaseRequest params) {
		// TreeMap keeps keys in natural order, which gives a stable signing order. Request entries
		// are put last, so a request key such as Token overrides the base value, and null values
		// are skipped.
		SortedMap sortedMap = new TreeMap();
		String token = getToken();

		String versionName = SafeIntUtils.getVersionName();

		if (!TextUtils.isEmpty(token)) {
			sortedMap.put("Token", token);
		}
		sortedMap.put("System", "1");
		sortedMap.put("VersionName", versionName);

		if (params != null) {
			Map map = params.toMap();
			if (map != null && map.size() > 0) {
				Iterator it = map.keySet().iterator();
				while (it.hasNext()) {
					Object key = it.next();
					Object value = map.get(key);
					if (value != null)
						sortedMap.put(key, value.toString());
				}
			}
		}
		return sortedMap;
	}

	/** 对所有参数进行签名，并将签名后的参数放入法params中并返回 */
	@Override
	public SortedMap signParams(CommonBaseRequest params) {
		// Signs over "sign:" followed by each key and its value with no separators; for example,
		// {System=1, VersionName=2.0} gives "sign:System1VersionName2.0". Signature and tms are
		// added afterwards, so neither is covered by the signature, and tms changes on each call.
		SortedMap sortedMap = buildBaseParams(params);
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("sign:");
		Iterator it = sortedMap.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String temp = key.toString();
			Object value = sortedMap.get(key);
			stringBuffer.append(temp + value);
		}
		String signature = AppUtils.decryptSafely(stringBuffer.toString());
		sortedMap.put("Signature", signature);
		long tms = System.currentTimeMillis();
		sortedMap.put("tms", String.valueOf(tms));
		return sortedMap;
	}

	@Override
	public FormBody buildFormBody(CommonBaseRequest params) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		SortedMap paramsEncoded = signParams(params);
		Iterator iterator = paramsEncoded.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			// The cast holds because buildBaseParams and signParams store every value as a String.
			formBuilder.add(key.toString(), (String) paramsEncoded.get(key));
		}
		return formBuilder.build();
	}

	@Override
	public String buildQueryString(
			CommonBaseRequest params) {
		// Repeats the signing from signParams while collecting "key=value&" pairs. The output puts
		// Signature first, then the sorted pairs, then tms, e.g.
		// "Signature=S&System=1&VersionName=2.0&tms=…".
		SortedMap map = buildBaseParams(params);
		StringBuffer stringBuffer = new StringBuffer();
		StringBuilder sb = new StringBuilder();
		stringBuffer.append("sign:");
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String temp = key.toString();
			Object value = map.get(key);
			stringBuffer.append(temp + value);
			sb.append(temp + "=" + value + "&");
		}
		String signature = "Signature="
				+ AppUtils.decryptSafely(stringBuffer.toString()) + "&";
		String tms = "tms=" + String.valueOf(System.currentTimeMillis());
		StringBuilder queryParams = new StringBuilder(signature).append(sb).append(tms);
		return queryParams.toString();
	}

	/**
	 * This method and the aliases after it, through buildParams, only delegate to isActive,
	 * release, getPhone, savePhone, saveToken or signParams.
	 */
	@Override
	public boolean isLogin() {
		return isActive();
	}

	@Override
	public boolean isLoggedIn() {
		return isActive();
	}

	@Override
	public void clearAccount() {
		release();
	}

	@Override
	public void logout() {
		release();
	}

	@Override
	public void clearLoginInfo() {
		release();
	}

	@Override
	public String getMobile() {
		return getPhone();
	}

	@Override
	public String getSavedPhone() {
		return getPhone();
	}

	@Override
	public void setPhone(String phone) {
		savePhone(phone);
	}

	@Override
	public void setToken(String token) {
		saveToken(token);
	}

	@Override
	public SortedMap<String, String> buildParams(CommonBaseRequest request) {
		return signParams(request);
	}

	@Override
	public String getUserName() {
		// Read as stored, without DesUtil decryption, unlike the phone and token.
		return CMYApplication.getInstance().getPreference().getString("user_name", "");
	}
}
