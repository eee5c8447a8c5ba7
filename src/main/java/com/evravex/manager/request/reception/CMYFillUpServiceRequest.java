package com.evravex.manager.request.reception;

import com.evravex.manager.request.BaseApiModel;

/**
 * 服务完善
 */
public class CMYFillUpServiceRequest extends BaseApiModel {

	/*
	 * CaseID = 车辆的唯一识别码
	 */
	private final String CaseID;

	/*
	 * ReceiveAddr = 上门地址
	 */
	private final String ReceiveAddr;

	/*
	 * ReturnAddr = 回车地址
	 */
	private final String ReturnAddr;

	/*
	 * ReceiverName = 姓名
	 */
	private final String ReceiverName;

	/*
	 * ReceiverMobile = 手机号
	 */
	private final String ReceiverMobile;

	/*
	 * ReceiveTime = 上门时间
	 */
	private final String ReceiveTime;

	/*
	 * ReceiveAddrLocationx = 上门位置X位置
	 */
	private final String ReceiveAddrLocationx;

	/*
	 * ReceiveAddrLocationy = 上门位置y位置
	 */
	private final String ReceiveAddrLocationy;

	/*
	 * Locationx = 经度
	 */
	private final String Locationx;

	/*
	 * Locationy = 纬度
	 */
	private final String Locationy;

	/**
	 * @param caseId
	 *            车辆ID
	 * @param locationx
	 *            定位坐标x
	 * @param locationy
	 *            定位坐标y
	 * @param receiveAddr
	 *            接车地址
	 * @param receiveAddrLocationx
	 *            接车坐标x
	 * @param receiveAddrLocationy
	 *            接车坐标y
	 * @param receiveTime
	 *            接车时间
	 * @param receiverMobile
	 *            联系手机
	 * @param receiverName
	 *            联系姓名
	 * @param returnAddr
	 *            回车地址
	 */
	public CMYFillUpServiceRequest(String caseId, String locationx,
			String locationy, String receiveAddr, String receiveAddrLocationx,
			String receiveAddrLocationy, String receiveTime,
			String receiverMobile, String receiverName, String returnAddr) {
		// Argument order differs from field order; all parameters are strings, so a swap is not
		// caught by the compiler.
		CaseID = caseId;
		// Unlike CMYCasePostRequest, coordinates are own fields here rather than inherited.
		Locationx = locationx;
		Locationy = locationy;
		ReceiveAddr = receiveAddr;
		ReceiveAddrLocationx = receiveAddrLocationx;
		ReceiveAddrLocationy = receiveAddrLocationy;
		ReceiveTime = receiveTime;
		ReceiverMobile = receiverMobile;
		ReceiverName = receiverName;
		ReturnAddr = returnAddr;
	}
}
