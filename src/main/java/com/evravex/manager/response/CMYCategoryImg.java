/*
 * Image descriptor that reads path, width and height from a JSON wrapper once, into final fields,
 * at construction.
 */
package com.evravex.manager.response;

import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;

public class CMYCategoryImg extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5088594903593835549L;

	public final String path;
	public final int width;
	public final int height;

	public CMYCategoryImg(JsonObjectWrapper data) {
		this.path = data.optString("path");
		// Passes 720 as the fallback value for both width and height.
		this.width = data.optInt("width", 720);
		this.height = data.optInt("height", 720);
	}
}
