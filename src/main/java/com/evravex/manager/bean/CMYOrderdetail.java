/*
 * Full order detail, parsed from one ImageEvent after CMYOrder has read the order-level fields. It
 * adds the car model and pay ID, car names from the nested CarInfo object and product fields from
 * ProductSnapshot. The snapshot fields overwrite the order's ListImg, Name, ProductDetail and
 * Price. Coupon and balance deductions are read from the event itself. A nested bespeak object
 * fills the pickup and return fields.
 */
package com.evravex.manager.bean;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.config.ImageBaseUrl;

import java.io.Serializable;

public class CMYOrderdetail extends CMYOrder implements Serializable{
	private static final long	serialVersionUID = 1L;

	/** 车型 */
	public String				CarModel;

	/** 车型名 */
	public String CarModelName;
	// 品牌名
	public String CarBrandName;
	/** 支付ID */
	public String				UnitePayID;
	/**
	 * 是否有预约信息
	 */
	public boolean				HasBespeakInfo = false;

	/**
	 * 预约信息
	 */
	public String				MemberConfirm;
	public String				BespeakID;
	public String				CaseID;
	public String				ReceiverName;
	public String				ReceiverMobile;
	public String				ServiceName;
	public String				ReceiveTime;
	public String				ReceiveAddr;
	public String				ReturnTime;
	public String				ReturnAddr;
	public String				RechargeMoneyDeduction;
	public String				BonusMoneyDeduction;

	public CMYOrderdetail(ImageEvent event) {
		super(event);	
		CarModel = event.optString("CarModel", "");
		// Wherever isNullString reports true, the field is replaced with "", a pattern repeated
		// for each bespeak text field.
		CarModel = isNullString(CarModel) ? "": CarModel;
		UnitePayID = event.optString("UnitePayID", "");
		
		// CarInfo and ProductSnapshot are read only when event.c returns them; otherwise the car
		// names are "" and the order-level values set by super(event) stay.
		ImageEvent carinfo = event.c("CarInfo");
		CarModelName=carinfo != null ? carinfo.optString("CarModelName","") : "";
		CarBrandName=carinfo != null ? carinfo.optString("CarBrandName","") : "";
		
		ImageEvent product = event.c("ProductSnapshot");
		if (product != null) {
		IsDepositProduct = product.optString("IsDepositProduct");
		Deposit=product.optString("Deposit");
		IsDepositProduct = product.optString("IsDepositProduct");
		Deposit=product.optString("Deposit");
		// The snapshot's image path gets the same ImageBaseUrl.get() prefix as in CMYOrder, so
		// both sources produce comparable URLs.
		ListImg = ImageBaseUrl.get() +product.optString("ListImg", "");
		Name=product.optString("Name", "");
		ProductDetail=product.optString("ProductDetail", "");
		Price = product.optString("Price", "0.0");
		NeedTest = product.optString("NeedTest");
		}
		//优惠券
		BonusMoneyDeduction=event.optString("BonusMoneyDeduction","");
		//余额抵扣
		RechargeMoneyDeduction=event.optString("RechargeMoneyDeduction","");
		ImageEvent bespeak = event.c("bespeak");
		// A bespeak counts only if it is non-null, its text is not "null" and its length is above
		// 0. Otherwise HasBespeakInfo stays false, and MemberConfirm, BespeakID, CaseID and the
		// pickup and return fields stay null rather than "".
		if (bespeak != null && ! bespeak.toString().equals("null") && bespeak.length() > 0) {
			HasBespeakInfo = true;
			MemberConfirm = bespeak.optString("MemberConfirm", "");
			BespeakID = bespeak.optString("BespeakID", "");
			CaseID = bespeak.optString("CaseID", "");
			ReceiverName = bespeak.optString("ReceiverName", "");
			ReceiverName = isNullString(ReceiverName) ? "": ReceiverName;
			ReceiverMobile = bespeak.optString("ReceiverMobile", "");
			ReceiverMobile = isNullString(ReceiverMobile) ? "": ReceiverMobile;
			ServiceName = bespeak.optString("ServiceName", "");
			ServiceName = isNullString(ServiceName) ? "": ServiceName;
			ReceiveTime = bespeak.optString("ReceiveTime", "");
			ReceiveTime = isNullString(ReceiveTime) ? "": ReceiveTime;
			ReceiveAddr = bespeak.optString("ReceiveAddr", "");
			ReceiveAddr = isNullString(ReceiveAddr) ? "": ReceiveAddr;
			ReturnTime = bespeak.optString("ReturnTime", "");
			ReturnTime = isNullString(ReturnTime) ? "": ReturnTime;
			ReturnAddr = bespeak.optString("ReturnAddr", "");
			ReturnAddr = isNullString(ReturnAddr) ? "": ReturnAddr;
		}

	}

}
