package com.evravex.manager.bean;

/**
 * The expiry time is kept as text and is never parsed here.
 */
public class CMYEnsure extends BaseBean {
	/**
	* 产品名称
	*/
	public String ProductName;
	/**
	 * 过期时间
	 */
	public String ExpireTime;
}
