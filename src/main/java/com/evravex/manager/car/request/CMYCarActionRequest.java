/*
 * Request carrying only the RepoID that identifies one stored car; CMYCarUpdateRequest extends it
 * with the fields to change.
 */
package com.evravex.manager.car.request;

import com.evravex.manager.request.CMYBaseRequest;

/**
 * 用户请求（action类型:通过RepoID可以从数据库中唯一的一条车辆数据，如：修改）
 *
 */
public class CMYCarActionRequest extends CMYBaseRequest {
	/**
	 * 车辆ID，由数据库维护
	 */
	public String RepoID;
	
	public CMYCarActionRequest(String repoID) {
		this.RepoID = repoID;
	}
}
