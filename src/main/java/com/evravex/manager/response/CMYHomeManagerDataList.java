/*
 * Home data-list entry: an int type and five string keys, key1 to key5.
 */
package com.evravex.manager.response;

public class CMYHomeManagerDataList extends BaseResponse {

	public int type;

	/**
	 * 权限云账号ID
	 */
	public String key1;

	/**
	 * 当前车辆ID值
	 */
	public String key2;

	/**
	 * 当前车系ID
	 */
	public String key3;

	/**
	 * 1:有新鲜事、2：有新消息
	 */
	public String key4;
	/**
	 * 我的卡
	 */
	public String key5;

}
