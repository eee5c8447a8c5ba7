/*
 * Reads one service option from a JsonObjectWrapper and assigns ServiceID, ServiceName and
 * ServiceCount once, as final fields; only ServiceName is public, and none has a getter.
 */
package com.evravex.manager.response;

import com.evravex.common.json.JsonObjectWrapper;

import java.io.Serializable;

public class CMYOption extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -2170554212610987195L;

	private final String ServiceID;
	public final String ServiceName;
	private final String ServiceCount;

	public CMYOption(JsonObjectWrapper json) {
		super();
		ServiceID = json.optString("ServiceID");
		ServiceName = json.optString("ServiceName");
		ServiceCount = json.optString("ServiceCount");
	}

}
