/*
 * Base for the response models: subclasses get a string check that maps null-like input to "" and
 * a JSON view of any instance, made by serializing it with JsonUtils and parsing that text back.
 */
package com.evravex.manager.response;

import android.content.ContentValues;

import com.evravex.common.util.JsonUtils;
import com.evravex.manager.utils.StringFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
	protected static boolean isNullString(String str) {
		return StringFormatUtils.isEmptyList(str);
	}

	protected static String getNoneNullString(String str) {
		return isNullString(str) ? "" : str;
	}

	public ContentValues toContentValues() {

		return null;
	}

	public JSONObject toJSONData() {
		JSONObject json = new JSONObject();
		String _des = JsonUtils.toJson(this);
		// On a JSONException the trace is printed and the empty object made above is returned, so
		// this never returns null.
		try {

			json = new JSONObject(_des);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
