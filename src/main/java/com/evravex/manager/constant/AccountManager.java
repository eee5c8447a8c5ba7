package com.evravex.manager.constant;

import android.content.Context;

import okhttp3.FormBody;

import com.evravex.common.request.CommonBaseRequest;
import com.evravex.common.service.ActiveStateHolder;
import com.umeng.fb.FeedbackAgent;

import java.util.SortedMap;

public interface AccountManager extends ActiveStateHolder {
	FeedbackAgent getFeedbackAgent(Context context);

	void savePhone(String phone);

	void saveToken(String token);

	String getToken();

	String getPhone();

	/**
	 * The returned map holds the request fields plus the signature and timestamp entries.
	 */
	SortedMap<String, String> signParams(CommonBaseRequest request);

	/**
	 * Builds a form body from the signed parameters.
	 */
	FormBody buildFormBody(CommonBaseRequest request);

	String buildQueryString(CommonBaseRequest request);

	/*
	 * Names the screens use: login state (isActive), logout (release), feedback agent, phone,
	 * token and signed parameters.
	 */
	boolean isLogin();

	boolean isLoggedIn();

	void clearAccount();

	void logout();

	void clearLoginInfo();

	String getMobile();

	String getSavedPhone();

	void setPhone(String phone);

	void setToken(String token);

	SortedMap<String, String> buildParams(CommonBaseRequest request);

	/** The member's name saved at login (preference user_name). */
	String getUserName();
}
