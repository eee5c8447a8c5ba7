/*
 * Request that names one service by its ID, set once in the constructor.
 */
package com.evravex.manager.request.reception;

import com.evravex.manager.request.BaseApiModel;

public class CMYBookDateRequest extends BaseApiModel {

	// ServiceID = 服务的唯一识别码
	private final String ServiceID;

	public CMYBookDateRequest(String serviceID) {
		ServiceID = serviceID;
	}
}
