package com.evravex.manager.request.reception;

import com.evravex.manager.request.CMYLocationRequest;

/**
 * Location coordinates live in the parent class and are passed up through super.
 */
public class CMYCasePostRequest extends CMYLocationRequest {

	/*
	 * ServiceID = 服务产品的唯一识别码
	 */
	private String ServiceID;

	/*
	 * 上门时间或者是服务时间
	 */
	private String ReceiveTime;

	/*
	 * ReceiveAddr = 上门地址 当传车服务的时候需要传的字段
	 */
	private final String ReceiveAddr;

	/*
	 * ReturnAddr = 回车地址
	 */
	private String ReturnAddr;

	/**
	 * ReceiveAddrLocationx = 取车地址经度 当传车服务的时候需要传的字段
	 */
	private String ReceiveAddrLocationx;

	/**
	 * ReceiveAddrLocationy = 取车地址纬度 当传车服务的时候需要传的字段
	 */
	private String ReceiveAddrLocationy;

	/**
	 * ClientName = 姓名 当传车服务的时候需要传的字段
	 */
	private final String ClientName;

	/**
	 * ClientMobile = 手机号码 当传车服务的时候需要传的字段
	 */
	private final String ClientMobile;

	/**
	 * CarRepoID = 车辆的唯一识别码
	 */
	private final String CarRepoID;

	/**
	 * Content = 问题描述 当非传车服务的时候需要传的字段
	 */
	private final String Content;

	/*
	 * Imgs = 图片信息的字符串 当非传车服务的时候需要传的字段
	 */
	private final String Imgs;

	/**
	 * Full form: every field is set, so both delivery and non-delivery fields go out together.
	 */
	public CMYCasePostRequest(String imgs, String content, String clientMobile,
			String clientName, String serviceID, String receiveTime,
			String receiveAddr, String returnAddr,
			String receiveAddrLocationx, String receiveAddrLocationy,
			String carRepoId, String locationx, String locationy) {
		// Coordinates go to the parent first; Java requires super to come before the field
		// assignments.
		super(locationx, locationy);
		Imgs = imgs;
		Content = content;
		ClientMobile = clientMobile;
		ClientName = clientName;
		// ServiceID, ReceiveTime, ReturnAddr and the pickup coordinates are non-final, so the
		// shorter constructor may leave them null.
		ServiceID = serviceID;
		ReceiveTime = receiveTime;
		ReceiveAddr = receiveAddr;
		ReturnAddr = returnAddr;
		ReceiveAddrLocationx = receiveAddrLocationx;
		ReceiveAddrLocationy = receiveAddrLocationy;
		CarRepoID = carRepoId;
	}

	/**
	 * 传车服务
	 * 
	 * @param imgs
	 *            图片字符串
	 * @param content
	 *            问题描述
	 * @param clientMobile
	 *            手机号
	 * @param clientName
	 *            姓名
	 * @param carRepoId
	 *            车辆ID
	 * @param locationx
	 *            定位坐标x
	 * @param locationy
	 *            定位坐标y
	 * @param receiveAddr
	 *            接车地址
	 */
	public CMYCasePostRequest(String imgs, String content, String clientMobile,
			String clientName, String carRepoId, String locationx,
			String locationy, String receiveAddr) {
		// Short form for the car-delivery service: ServiceID, ReceiveTime, ReturnAddr and the
		// pickup coordinates stay null.
		super(locationx, locationy);
		Imgs = imgs;
		Content = content;
		ClientMobile = clientMobile;
		ClientName = clientName;
		CarRepoID = carRepoId;
		// ReceiveAddr is final, so it must be assigned in both constructors.
		ReceiveAddr = receiveAddr;
	}
}
