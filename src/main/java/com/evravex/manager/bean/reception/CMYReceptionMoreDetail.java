/*
 * Holds the details shown for one reception, built only from explicit values. The constructor
 * copies its ten arguments into public fields in order and keeps the caller's image list by
 * reference, so later changes to that list appear here.
 */
package com.evravex.manager.bean.reception;

import com.evravex.manager.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class CMYReceptionMoreDetail extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 服务进度
	public String ServiceProgress;
	// 车型
	public String CarModelName;
	// 车牌
	public String PlateName;
	// 车主
	public String ClientName;
	// 手机
	public String ClientMobile;
	// 服务内容
	public String ServiceName;
	// 预约时间
	public String ReceiveTime;
	// 图片
	public List<String> Imgs;
	// 接车地址
	public String ReceiveAddr;
	// 预约取车
	public String ReturnAddr;

	public CMYReceptionMoreDetail(String serviceProgress, String carModelName,
			String plateName, String clientName, String clientMobile,
			String serviceName, String receiveTime, List<String> imgs,
			String receiveAddr, String returnAddr) {
		super();
		ServiceProgress = serviceProgress;
		CarModelName = carModelName;
		PlateName = plateName;
		ClientName = clientName;
		ClientMobile = clientMobile;
		ServiceName = serviceName;
		ReceiveTime = receiveTime;
		// A null imgs stays null; no empty list is substituted.
		Imgs = imgs;
		ReceiveAddr = receiveAddr;
		ReturnAddr = returnAddr;
	}

}
