/*
 * Request that carries an avatar string in the public field Aavatar.
 */
package com.evravex.manager.request.user;

import com.evravex.manager.request.BaseApiModel;

public class CMYUploadAvarRequest extends BaseApiModel {
	/**
	 * 头像
	 */
	public String Aavatar;

	public CMYUploadAvarRequest(String aavatar) {
		Aavatar = aavatar;
	}
}
