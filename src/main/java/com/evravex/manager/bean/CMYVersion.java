/*
 * Version information for the update check. The version code and force flag arrive as strings and
 * are converted to ints.
 */
package com.evravex.manager.bean;

import android.text.TextUtils;

import com.evravex.common.json.ImageEvent;

import java.io.Serializable;

/**
 * @Description: 版本信息
 */
public class CMYVersion extends BaseBean implements Serializable {
  
	private static final long serialVersionUID = 1L;
	/**
	 * 版本号
	 */
	public int lineVersion = 0;
	/**
	 * 是否强制更新
	 */
	public int force_update = 0;
	/**
	 * 版本更新地址
	 */
	public String updateUrl;
	/**
	 * 版本更新内容
	 */
	public String updateContent;

	public CMYVersion(ImageEvent event) {
		String versioncode=event.getString("versionCode");
		// An empty or missing versionCode gives 0, "12" gives 12, and non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		lineVersion = TextUtils.isEmpty(versioncode)?0:Integer.valueOf(versioncode); 
		updateUrl = event.getString("downloadUrl");
		String forceUpdate=event.getString("forceUpdate");
		// Uses the same conversion, so an absent forceUpdate gives 0.
		force_update = TextUtils.isEmpty(forceUpdate)?0:Integer.valueOf(forceUpdate); 
		updateContent = event.getString("updateContent");
	}

}
