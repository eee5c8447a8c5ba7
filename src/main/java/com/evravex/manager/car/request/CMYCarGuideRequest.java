package com.evravex.manager.car.request;

import com.evravex.manager.request.CMYBaseRequest;

/**
 * Request for the guide's child list: Pid is the parent entry and Level is the depth to fetch,
 * e.g. level "3" for car models.
 */
public class CMYCarGuideRequest extends CMYBaseRequest {
	/**
	 * 父Id
	 * 
	 */
	public String Pid;
	
	/**
	 * 查询等级
	 */
	public String Level;

	/**
	 * 根据父Id获取
	 * 
	 * @param pid 父Id
	 * @param level 等级
	 */
	public CMYCarGuideRequest(String pid, String level) {
		this.Pid = pid;
		this.Level = level;
	}
}
