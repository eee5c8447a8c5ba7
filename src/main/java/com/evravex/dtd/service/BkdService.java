/*
 * Fetches car category data from the server when started and stores it locally. onStartCommand
 * reads the last sync time from preferences, signs it with a hash and sends it as date_time.
 * handleResponse turns each entry of the reply's data array into a CMYCarCategory, saves the list
 * and stores latest_time as the new sync time. The requestCode field links the two: handleResponse
 * acts only on the code that onStartCommand sets.
 */
package com.evravex.dtd.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evravex.common.json.JsonArray;
import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.car.CMYCarCategory;
import com.evravex.dtd.application.AppReadyChecker;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.http.ApiClient;
import com.evravex.dtd.util.DateUtils;
import com.evravex.dtd.util.HashUtil;
import com.evravex.manager.utils.StringUtils;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BkdService extends Service {

	private int requestCode;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	ApiClient.ResponseHandler responseHandler = new SliceListener(this);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//查询后台车型车系时间戳，如果不是空说明之前查询过
		String lastTimeStamp = (String) CMYApplication.getInstance()
				.getPreferences().get("last_update_time", "");
		//如果有time stamp
		if (StringUtils.isNotEmpty(lastTimeStamp)) {
			//转换成数字
			long mCurrentTimeStamp = Long.parseLong(lastTimeStamp);
			//转换成字符格式
			lastTimeStamp = String.valueOf(mCurrentTimeStamp);
		} else {
		    //否则为空
			lastTimeStamp = "";
		}
		//当前时间
		Date currentDate = new Date();
		int date_number = DateUtils.getDateNumber(currentDate, "");
		String sign = "";
		int my_date = DateUtils.getDateNumber(currentDate, "");
		requestCode = 69;
		RequestParams params = new RequestParams();
		// lastTimeStamp has been through Long.parseLong and back, so a stored "00123" is sent as
		// "123", while a stored value that is not a number makes parseLong throw before this
		// point.
		params.put("date_time", lastTimeStamp);
		try {
			Locale locale = new Locale("");
			// int plus String concatenates, so the hashed text is the timestamp between the two
			// date numbers: with both numbers 7 and timestamp "123" the input is "71237". If
			// either caught exception is thrown, sign keeps its initial value and the request is
			// still sent.
			sign = HashUtil.hash(date_number + lastTimeStamp + my_date).toLowerCase(locale);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		params.put("", sign);
		ApiClient.request("updateCarCategory", params, responseHandler);
		return super.onStartCommand(intent, flags, startId);
	}

	protected final void handleResponse(JsonObjectWrapper rsp) {
		if (rsp != null && rsp.length() != 0) {
			switch (requestCode) {
			case 69:
				int currentTimeStamp = rsp.getInt("latest_time");
				JsonArray response = rsp.getJsonArray("data");
				List<CMYCarCategory> mCarCategories = new ArrayList<CMYCarCategory>();
				for (int i = 0; i < response.length(); i++) {
					JsonObjectWrapper mCarCategoryraw = response.getJsonObject(i);
					CMYCarCategory mCarCategory = new CMYCarCategory(
							mCarCategoryraw);
					mCarCategories.add(mCarCategory);
				}
				// 等待应用初始化完成后再保存
				while (!AppReadyChecker.isReady()) {
				}
				// The timestamp below is stored even when data is empty, so an empty reply still
				// moves last_update_time forward; only a non-empty list reaches the database.
				if (mCarCategories.size() != 0) {
					//保存车型车系
					CMYApplication.getInstance().getCarDBManager().saveCarCategories(mCarCategories);
				}
				//存时间戳
				CMYApplication.getInstance().getPreferences().put("last_update_time",
						String.valueOf(currentTimeStamp));
				break;
			}
		}
	}
}
