/*
 * Holds one service case for the reception list, parsed from a JSON wrapper with an empty-string
 * default for every string key. The accept time is reformatted through DateUtil, and each entry of
 * the Imgs array becomes a full address by prefixing ImageBaseUrl.get(). Instime is kept as
 * received.
 */
package com.evravex.manager.bean.reception;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.config.ImageBaseUrl;
import com.evravex.manager.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CMYReceptionCenter extends BaseBean implements Serializable {

	public static final long serialVersionUID = 1L;

	// 案件编号
	public String CaseCode;
	// 维修状态
	public String Status;
	// 接待时间(车主预约到店接受服务的时间)
	public String AcceptTime;
	// 录单时间 案件添加时间
	public String Instime;
	// 标题
	public String Title;
	/**详情*/
	public String Content;
	// ClientMobile 车主手机
	public String ClientMobile;
	// 车主姓名
	public String ClientName;
	// 核销码
	public String VerifyCode;
	// 支付状态
	public String PayStatus;
	// 图片路径
	public List<String> Imgs;

	public String ServiceTime;
	// 车型名称
	public String CarModel;

	public String HongChong;
	/** 备注 */
	public String Remark;
	
	/** 案件ID */
	public String CaseID;

	public String MemberID;


	/** 供应商编号 */
	public String SupplierID;

	public String CardID;

	/** 订单号 */
	public String OrderID;

	public CMYReceptionCenter(ImageEvent json) {
		this.CaseCode = json.optString("CaseCode", "");
		this.Status = json.optString("Status", "");
		this.AcceptTime = json.optString("AcceptTime", "");
		// Formatted without an empty check, unlike CMYCarArchives, so formatDate also receives the
		// empty default when AcceptTime is missing.
		this.AcceptTime = DateUtil.formatDate(AcceptTime);
		this.Instime = json.optString("Instime", "");
		this.Title = json.optString("Title", "");
		this.Content = json.optString("Content", "");
		this.ClientMobile = json.optString("ClientMobile", "");
		this.ClientName = json.optString("ClientName", "");
		this.VerifyCode = json.optString("VerifyCode", "");
		this.PayStatus = json.optString("PayStatus", "");
		// Created before parsing, so Imgs is never null even when the array is absent or
		// unreadable.
		this.Imgs = new ArrayList<String>();
		// Any exception while reading the array is swallowed and keeps the images added so far; a
		// failure at the third entry leaves the first two.
		try {
			JSONArray array = json.getArray("Imgs");
			for (int i = 0; i < array.length(); i++) {
				Object img = array.get(i);
				// Each element is appended in its string form after the base, so a numeric element
				// 42 gives the base followed by 42.
				this.Imgs.add(ImageBaseUrl.get() + img);
			}
		} catch (Exception e) {

		}
		this.ServiceTime = json.optString("ServiceTime", "");
		this.CarModel = json.optString("CarModel", "");
		this.HongChong = json.optString("HongChong", "");
		this.Remark = json.optString("Remark", "");
		this.CaseID = json.optString("CaseID", "");
		this.MemberID = json.optString("MemberID", "");
		this.SupplierID = json.optString("SupplierID", "");
		this.CardID = json.optString("CardID", "");
		this.OrderID = json.optString("OrderID", "");
	}
}
