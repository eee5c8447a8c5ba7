/*
 * One option in the pickup and return time picker: an ID, a display name and a count, all read
 * from an ImageEvent. Every key is read with optString and no fallback.
 */
package com.evravex.manager.bean;

import com.evravex.common.json.ImageEvent;

import java.io.Serializable;

/**
 * 接车还车时间选择的选项
 */
public class CMYOption extends BaseBean implements Serializable {
	private static final long serialVersionUID = -2170554212610987195L;
	/**
	 * 选项编号
	 */
	public String ServiceID;
	/**
	 * 选项文本
	 */
	public String ServiceName;
	/**
	 * 数量
	 */
	public String ServiceCount;
	
	public CMYOption(ImageEvent ie){
		ServiceID = ie.optString("ServiceID");
		ServiceName = ie.optString("ServiceName");
		ServiceCount = ie.optString("ServiceCount");
	}
}
