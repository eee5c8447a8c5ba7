/*
 * Request that wraps one image string; it has the same shape as CMYImgUploadRequest, but the field
 * is named Img.
 */
package com.evravex.manager.request.user;

import com.evravex.manager.request.BaseApiModel;

/**
 * 上传图片类型
 */
public class CMYUploadImgRequest extends BaseApiModel {

	/*
	 * 车辆的照片
	 */
	public String Img;

	/**
	 * @param img
	 *            车辆的照片
	 */
	public CMYUploadImgRequest(String img) {
		Img = img;
	}
}
