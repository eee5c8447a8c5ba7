/*
 * Response carrying a product name and its expiry time.
 */
package com.evravex.manager.bean;

import com.evravex.manager.response.BaseResponse;

public class CMYEnsure extends BaseResponse {
	/**
	* 产品名称
	*/
	public String ProductName;
	/**
	 * 过期时间
	 */
	public String ExpireTime;
}
