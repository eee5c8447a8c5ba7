/*
 * Builds the full order-detail view from one JsonObjectWrapper. CMYOrder reads the order fields
 * first, then this constructor adds car info, product-snapshot values, deductions and, when they
 * are present, a policy block and a bespeak block. Snapshot values overwrite the image, name,
 * time, detail and price set earlier by the parent constructors. Haspolicy and HasBespeakInfo
 * record whether each block was found.
 */
package com.evravex.manager.response;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.application.CMYApplication;

import java.io.Serializable;

public class CMYOrderdetail extends CMYOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	public final String NeedFillUpQuotation;
	/**
	 * Field initializers run after super(json) returns and before the rest of this constructor, so
	 * the true set later in the body is not reset to false.
	 */
	public boolean HasBespeakInfo = false; // 是否有预约信息, true, 有; false, 没有
	public boolean Haspolicy = false; // 是否包含保单号, true, 包含; false, 不包含

	public String MarketName; // 预约的维修站

	private String CarModel;
	/**
	 * Hides CMYOrder.UnitePayID: this copy defaults to "", while a reference typed as CMYOrder
	 * reads the field the superclass constructor set.
	 */
	public final String UnitePayID;
	public String ServicesUrl; // 保险项目
	public int generateType;	//1常规订单产品（目前之会存在常规订单2紧急救援3二次元订单
	public boolean canBeUsed; // false时不能使用一圆联合卡支付（退货订单，主营为保险，等等）
	
	
	public CMYOrderdetail(JsonObjectWrapper json) {
		super(json);
		// Final fields must each be assigned exactly once in this constructor, so every path
		// through it sets them.
		NeedFillUpQuotation = json.optString("NeedFillUpQuotation", "");
		MarketName = json.optString("MarketName", "");
		CarModel = json.optString("CarModel", "");
		CarModel = isNullString(CarModel) ? "" : CarModel;
		UnitePayID = json.optString("UnitePayID", "");
		ServicesUrl = json.optString("ServicesUrl", "");
		generateType = json.optInt("generateType", 0);
		canBeUsed = json.optBoolean("canBeUsed", false);
		
		// CarInfo and ProductSnapshot are read only when the response holds them; otherwise the car
		// names are "" and the order-level values set by super(json) stay.
		JsonObjectWrapper carInfo = json.getJsonObject("CarInfo");
		CarModelName = carInfo != null ? carInfo.optString("CarModelName", "") : "";
		
		CarBrandName = carInfo != null ? carInfo.optString("CarBrandName", "") : "";
		
		JsonObjectWrapper productSnapshot = json.getJsonObject("ProductSnapshot");
		// Without a snapshot, the parent-set values stay. With one, missing keys still overwrite
		// them: a snapshot without Price sets Price to "0.0" even if the top-level Price was "99".
		if (productSnapshot != null) {
		IsDepositProduct = productSnapshot.optString("IsDepositProduct");
		Deposit = productSnapshot.optString("Deposit");
		
		IsDepositProduct = productSnapshot.optString("IsDepositProduct");
		Deposit = productSnapshot.optString("Deposit");		
		
		ListImg = CMYApplication.getInstance().getEnvironmentManager().getImageBaseUrl()
				+ productSnapshot.optString("ListImg", "");
		Name = productSnapshot.optString("Name", "");
		Instime = productSnapshot.optString("Instime");
		ProductDetail = productSnapshot.optString("ProductDetail", "");
		Price = productSnapshot.optString("Price", "0.0");
		NeedTest = productSnapshot.optString("NeedTest");
		}
		
		BonusMoneyDeduction = json.optString("BonusMoneyDeduction", "");
		RechargeMoneyDeduction = json.optString("RechargeMoneyDeduction", "");
		
		ServiceProductID = json.optString("ServiceProductID", "");
		// Also hides CMYOrder.SchemeID; this copy uses a "" default.
		SchemeID = json.optString("SchemeID", "");

		JsonObjectWrapper policy = json.getJsonObject("policy");
		// All three checks must pass: a present but empty object such as {} has length 0, so
		// Haspolicy stays false and the policy fields stay null.
		if (policy != null && !policy.toString().equals("null")
				&& policy.length() > 0) {
			Haspolicy = true;
			CarName = policy.optString("CarName", "");
			EffectiveDate = policy.optString("EffectiveDate", "");
			InsuranceName = policy.optString("InsuranceName", "");
			InsuranceTypes = policy.optString("InsuranceTypes", "");
			PolicyNo = policy.optString("PolicyNo", "");
			RealName = policy.optString("RealName", "");
			TrackingNo = policy.optString("TrackingNo", "");
		}

		JsonObjectWrapper bespeak = json.getJsonObject("bespeak");
		// The same three checks as for policy; only a non-empty bespeak sets HasBespeakInfo and
		// the appointment fields.
		if (bespeak != null && !bespeak.toString().equals("null")
				&& bespeak.length() > 0) {
			HasBespeakInfo = true;
			// Replaces the top-level MarketName read earlier, and becomes "" when the bespeak
			// lacks the key.
			MarketName = bespeak.optString("MarketName", "");
			ReceiverName = isNullString(MarketName) ? "" : MarketName;
			MemberConfirm = bespeak.optString("MemberConfirm", "");
			BespeakID = bespeak.optString("BespeakID", "");
			// Taken from the key OrderCaseID.
			CaseID = bespeak.optString("OrderCaseID", "");

			ReceiverName = bespeak.optString("ReceiverName", "");

			// Each bespeak string is read with a "" default and then passed through isNullString;
			// a value it flags is stored as "".
			ReceiverName = isNullString(ReceiverName) ? "" : ReceiverName;

			ReceiverMobile = bespeak.optString("ReceiverMobile", "");

			ReceiverMobile = isNullString(ReceiverMobile) ? ""
					: ReceiverMobile;

			ServiceName = bespeak.optString("ServiceName", "");
			
			ServiceName = isNullString(ServiceName) ? "" : ServiceName;

			ReceiveTime = bespeak.optString("ReceiveTime", "");
			
			ReceiveTime = isNullString(ReceiveTime) ? "" : ReceiveTime;

			ReceiveAddr = bespeak.optString("ReceiveAddr", "");

			ReceiveAddr = isNullString(ReceiveAddr) ? "" : ReceiveAddr;
			
			ReturnTime = bespeak.optString("ReturnTime", "");

			ReturnTime = isNullString(ReturnTime) ? "" : ReturnTime;
			
			ReturnAddr = bespeak.optString("ReturnAddr", "");

			ReturnAddr = isNullString(ReturnAddr) ? "" : ReturnAddr;
		}
	}

	public String RealName;
	public String CarName;
	public String EffectiveDate;
	public String InsuranceName;
	public String InsuranceTypes;
	public String PolicyNo;
	public String TrackingNo;
	public String ReceiverName; // 维修士名字, MemberName
	public String ReceiverMobile; // 维修士电话
	public String ServiceName; // 上门维修
	public String ReceiveTime;

	public final String CarModelName;
	private final String CarBrandName;

	private final String BonusMoneyDeduction;
	private final String RechargeMoneyDeduction;
	public final String ServiceProductID;
	public final String SchemeID;
	private String MemberConfirm;
	public String BespeakID;
	
	public String ReceiveAddr;
	public String CaseID;	
	
	//寄送工单
	private String ReturnTime;					//返回工单时间
	public String ReturnAddr;					//返回工单地址
	
}
