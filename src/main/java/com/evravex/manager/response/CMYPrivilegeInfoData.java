package com.evravex.manager.response;

import java.util.ArrayList;

public class CMYPrivilegeInfoData extends BaseResponse {
	
	//startRechargAmount : 0      // Number 起充门槛，为0表示本卡无充值功能
	//startRechargAmountDesc : 起充错误提示  // String 起充错误提示
	//cbkUseNotification : CBK使用提示   // String  CBK使用文字提示
	//privilegeLevelList : 各等级的信息列表

	public int startRechargAmount;
	public String startRechargAmountDesc;
	public String cbkUseNotification;
	
	public ArrayList<CMYPrivilegeInfo> privilegeLevelList;
	
	
	
}
