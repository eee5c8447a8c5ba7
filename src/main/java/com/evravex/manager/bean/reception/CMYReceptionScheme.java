/*
 * Holds one scheme offered for a case together with its order state, parsed from a JSON wrapper
 * with empty-string defaults; the image name is turned into a full address.
 */
package com.evravex.manager.bean.reception;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;
import com.evravex.manager.config.ImageBaseUrl;

import java.io.Serializable;

public class CMYReceptionScheme extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// SchemeID 方案编号
	public String SchemeID;
	// OrderID 订单编号
	public String OrderID;
	// 案件编号
	public String CaseID;
	// Name 方案名称
	public String Name;
	// Detail 方案详情
	public String Detail;
	// Price 方案价格
	public String Price;
	// Img 方案图片
	public String Img;
	// Instime 方案添加时间
	public String Instime;
	// 订单状态
	public String OrderStatus;

	public String UnitePayID;

	public CMYReceptionScheme(ImageEvent json) {
		this.SchemeID = json.optString("SchemeID", "");
		this.OrderID = json.optString("OrderID", "");
		this.CaseID = json.optString("CaseID", "");
		this.Name = json.optString("Name", "");
		this.Detail = json.optString("Detail", "");
		this.Price = json.optString("Price", "");
		// With Img missing, the empty default is still prefixed, so the field holds the bare
		// ImageBaseUrl.get() value.
		this.Img = ImageBaseUrl.get() + json.optString("Img", "");
		this.Instime = json.optString("Instime", "");
		this.OrderStatus = json.optString("OrderStatus", "");

		// The only key read without an explicit default, so a missing UnitePayID gives whatever
		// the one-argument optString returns.
		UnitePayID = json.optString("UnitePayID");
	}

}
