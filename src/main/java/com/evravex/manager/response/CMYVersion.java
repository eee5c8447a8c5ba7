/*
 * Reads the update information from a JSON wrapper: the version number, download link,
 * force-update flag and update notes.
 */
package com.evravex.manager.response;

import android.text.TextUtils;

import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;

public class CMYVersion extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run before this body, so the values parsed here replace the 0 defaults.
	 */
	public CMYVersion(JsonObjectWrapper json) {
		String str = json.getString("versionCode");
		// An empty or null string gives 0; text that is not an integer makes Integer.valueOf throw
		// NumberFormatException out of the constructor.
		lineVersion = TextUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
		updateUrl = json.getString("downloadUrl");
		str = json.getString("forceUpdate");
		force_update = TextUtils.isEmpty(str) ? 0 : Integer.valueOf(str);
		updateContent = json.getString("updateContent");
	}

	public int lineVersion = 0;
	public int force_update = 0;
	public final String updateUrl;
	public final String updateContent;

}
