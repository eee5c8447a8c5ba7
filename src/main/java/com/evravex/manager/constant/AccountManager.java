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
}
