/*
 * Holds one entry of a case's status change history, copying LogID, Content, CaseID and Instime
 * from a JSON wrapper with empty-string defaults. Instime is kept as received rather than passed
 * through DateUtil.
 */
package com.evravex.manager.bean.reception;

import com.evravex.common.json.ImageEvent;
import com.evravex.manager.bean.BaseBean;

import java.io.Serializable;

public class CMYReceptionStatusChangeLog extends BaseBean implements
		Serializable {

	private static final long serialVersionUID = 1L;

	// 案件维修状态/需求/生活法则修改记录表编号
	public String LogID;
	// 修改内容
	public String Content;
	// 案件/需求/生活法则编号
	public String CaseID;
	// 修改时间
	public String Instime;

	public CMYReceptionStatusChangeLog(ImageEvent json) {
		this.LogID = json.optString("LogID", "");
		this.Content = json.optString("Content", "");
		this.CaseID = json.optString("CaseID", "");
		this.Instime = json.optString("Instime", "");
	}

}
