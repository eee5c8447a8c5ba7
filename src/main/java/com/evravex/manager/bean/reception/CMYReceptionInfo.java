/*
 * Holds the details of one case, parsed from a JSON object whose top level carries pay_notify,
 * cz_money and car_name while all other values sit in a nested case_info object. The constructor
 * assigns only the private snake_case fields, reached through the getters and setters. toString
 * prints those private fields.
 */
package com.evravex.manager.bean.reception;

import com.evravex.common.json.ImageEvent;
import com.evravex.common.json.JsonArray;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 案件信息
 */
public class CMYReceptionInfo extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 维修状态
	public String Status;
	// 接待时间(车主预约到店接受服务的时间)
	public String AcceptTime;
	// 录单时间 案件添加时间
	public String Instime;
	// 标题
	public String Title;
	/** 案件方案 */
	public List<String> schemes;
	public List<String> statusInstime;
	public List<String> statusContent;
	// ClientMobile 车主手机
	public String ClientMobile;
	// 车主姓名
	public String ClientName;
	// ServiceID 案件/生活法则/月检 编号
	public String ServiceID;

	public String ServiceTime;
	// 车型名称
	public String CarModel;
	// 案件编号
	public String CaseCode;

	// 核销码
	public String VerifyCode;
	// 支付状态
	public String PayStatus;

	public String HongChong;
	// 备注
	public String Remark;
	// 图片路径
	public List<String> Imgs;
	public String CaseID;
	public String MemberID;

	public String Content;

	public String SupplierID;

	public String CardID;

	public String OrderID;

	/**
	 * Defaults to the text 1, not empty text, when case_info lacks agency_type.
	 */
	private String agency_type;
	/** 客户名称 */
	private String contact;
	/** 客户手机 */
	private String phone;
	
	/** 案件编号 */
	private String case_code;
	/** 车名 */
	private String car_name;
	/** 还车地址 */
	private String return_addr;
	/** 接车时间 */
	private String receive_time;
	/** 接车地址 */
	private String receive_addr;
	/** 返还时间 */
	private String return_time;
	/** 案件状态 */
	private String status;
	/** 状态描述 */
	private String map;
	/** 案件录入时间 */
	private String inttime;
	/** 标题描述 */
	private String content;

	private String reply_type; 
	private String reply_content;
	/**
	 * Kept as text, separate from the numeric paid_money.
	 */
	private String paid;
	private String over_status;
	/**
	 * Holds the entries exactly as in case_info, without the image base prefix that
	 * CMYReceptionCenter adds.
	 */
	private List<String> img_list;
	/** 订单编号 */
	private String order_id;
	
	/**
	 * Read from the top level, not from case_info.
	 */
	private String pay_notify;
	/** 充值费用 */
	private double cz_money;
	/** 实际支付 */
	private double paid_money;
	
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Its setter, setCase_code, comes further down among the other accessors.
	 */
	public String getCase_code() {
		return case_code;
	}

	

	public String getAgency_type() {
		return agency_type;
	}

	public void setAgency_type(String agency_type) {
		this.agency_type = agency_type;
	}

	public String getCar_name() {
		return car_name;
	}

	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}

	public String getReturn_addr() {
		return return_addr;
	}

	public void setReturn_addr(String return_addr) {
		this.return_addr = return_addr;
	}

	public String getReceive_time() {
		return receive_time;
	}

	public void setReceive_time(String receive_time) {
		this.receive_time = receive_time;
	}

	public String getReceive_addr() {
		return receive_addr;
	}

	public void setReceive_addr(String receive_addr) {
		this.receive_addr = receive_addr;
	}

	public String getReturn_time() {
		return return_time;
	}

	public void setReturn_time(String return_time) {
		this.return_time = return_time;
	}

	public void setCase_code(String case_code) {
		this.case_code = case_code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getInttime() {
		return inttime;
	}

	public void setInttime(String inttime) {
		this.inttime = inttime;
	}

	/**
	 * The only getter here passed through getNoneNullString; every other getter returns the stored
	 * value as is.
	 */
	public String getContent() {
		return getNoneNullString(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply_type() {
		return reply_type;
	}

	public void setReply_type(String reply_type) {
		this.reply_type = reply_type;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getPaid() {
		return paid;
	}

	public void setPaid(String paid) {
		this.paid = paid;
	}

	public String getOver_status() {
		return over_status;
	}

	public void setOver_status(String over_status) {
		this.over_status = over_status;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show in this bean.
	 */
	public List<String> getImg_list() {
		return img_list;
	}

	/**
	 * Stores the caller's list reference; no copy is made here.
	 */
	public void setImg_list(List<String> img_list) {
		this.img_list = img_list;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_notify() {
		return pay_notify;
	}

	public void setPay_notify(String pay_notify) {
		this.pay_notify = pay_notify;
	}

	public double getCz_money() {
		return cz_money;
	}

	public void setCz_money(double cz_money) {
		this.cz_money = cz_money;
	}

	public double getPaid_money() {
		return paid_money;
	}

	public void setPaid_money(double paid_money) {
		this.paid_money = paid_money;
	}

	/**
	 * pay_notify, cz_money and car_name come from the top level; every later value comes from
	 * case_info.
	 */
	public CMYReceptionInfo(ImageEvent json) {
		this.pay_notify = json.optString("pay_notify", "");
		this.cz_money = json.optDouble("cz_money", 0);
		this.car_name = json.optString("car_name", "");

		// A case_info child is expected: unlike CMYCarInfo, no has check guards this getChild
		// call.
		ImageEvent caseinfo = json.getChild("case_info");

		this.return_addr = caseinfo.optString("return_addr", "");
		this.receive_time = caseinfo.optString("receive_time", "");
		this.receive_addr = caseinfo.optString("receive_addr", "");
		this.return_time = caseinfo.optString("return_time", "");
		this.case_code = caseinfo.optString("case_code", "");
		this.status = caseinfo.optString("status", "");
		this.map = caseinfo.optString("map", "");
		// The JSON key is instime but the field is inttime. The value goes through
		// DateUtil.formatDate even when it is the empty default.
		this.inttime = DateUtil.formatDate(caseinfo.optString("instime", ""));
		this.content = caseinfo.optString("content", "");

		this.reply_type = caseinfo.optString("reply_type", "");
		this.reply_content = caseinfo.optString("reply_content", "");
		this.paid = caseinfo.optString("paid", "");
		this.over_status = caseinfo.optString("over_status", "");
		this.order_id = caseinfo.optString("order_id", "");
		
		// paid_money is read from case_info while cz_money is read from the top level; both
		// default to 0.
		this.paid_money = caseinfo.optDouble("paid_money", 0);
		this.agency_type = caseinfo.optString("agency_type", "1");
		this.contact = caseinfo.optString("contact", "");
		this.phone = caseinfo.optString("phone", "");

		// Built as a fresh list and assigned only after the loop, so img_list is replaced as a
		// whole.
		List<String> list = new ArrayList<String>();

		JsonArray array = caseinfo.getWrappedArray("img_list");

		// Copies entries in array order with getString, so an array of three gives a list of three
		// and an empty array an empty list.
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		this.img_list = list;
	}

	/**
	 * Prints only the private fields, both amounts included; the public capitalised fields are not
	 * part of the text.
	 */
	@Override
	public String toString() {
		return "CMYReceptionInfo [car_name=" + car_name + ", return_addr="
				+ return_addr + ", receive_time=" + receive_time
				+ ", receive_addr=" + receive_addr + ", return_time="
				+ return_time + ", case_code=" + case_code + ", status="
				+ status + ", map=" + map + ", inttime=" + inttime
				+ ", content=" + content + ", reply_type=" + reply_type
				+ ", reply_content=" + reply_content + ", paid=" + paid
				+ ", over_status=" + over_status + ", img_list=" + img_list
				+ ", order_id=" + order_id + ", pay_notify=" + pay_notify
				+ ", agency_type=" + agency_type + ", cz_money=" + cz_money + ", paid_money=" + paid_money 
				+ ", contact=" + contact + ", phone=" + phone + "]";
	}


}
