/*
 * Request that wraps one image string in a public, lowercase-named field set by the constructor.
 */
package com.evravex.manager.request.user;

import com.evravex.manager.request.BaseApiModel;

public class CMYImgUploadRequest extends BaseApiModel {

	/*
	 * 车辆的照片
	 */
	public String img;

	/**
	 * @param img
	 *            车辆的照片
	 */
	public CMYImgUploadRequest(String img) {
		this.img = img;
	}
}
