/*
 * Public-field record of a city service station with its coordinates and default flag.
 */
package com.evravex.manager.bean;

public class CMYCityStation extends BaseBean {
	/**
	* 城市服务站ID
	*/
	public String CityStationID;
	/**
	* 城市服务站名称
	*/
	public String CityStationName;
	/**
	* 经度
	*/
	public String Locationx;
	/**
	* 纬度
	*/
	public String Locationy;
	/**
	* 是否默认城市站
	*/
	public String IsDefault;
}
