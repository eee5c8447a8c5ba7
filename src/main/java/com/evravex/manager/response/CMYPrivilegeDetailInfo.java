package com.evravex.manager.response;

import java.util.ArrayList;

/**
 * Current and next privilege level, with the services each level unlocks.
 */
public class CMYPrivilegeDetailInfo extends BaseResponse {

//recentPrivilegeLevelName : String
//recentPrivilegeLevelId : String
//nextPrivilegeLevelName : String
//nextPrivilegeLevelId: String
//privilegeLevelPercent : String
//accountBalance: Number
//recentPrivilegeServiceList : [
//                // 该等级对应的可使用特权
//                {
//                privilegeServiceName : String,  
//                privilegeServiceDesc : String,  
//                privilegeServicePageURL : String, 
//                privilegeServiceIcon : String,  
//                canUse : true                   
//                }
//                ]
		
	public String	recentPrivilegeLevelName;
	public String	recentPrivilegeLevelId;
	public String	nextPrivilegeLevelName;
	public String	nextPrivilegeLevelId;
	public String	privilegeLevelPercent;
	/**
	 * A number, unlike the level fields, which are strings.
	 */
	public double	accountBalance;
	
	public ArrayList<CMYPrivilegeServiceInfo> recentPrivilegeServiceList;
	public ArrayList<CMYPrivilegeServiceInfo> nextPrivilegeServiceList;
	public String	upgradePrivilegeDesc;
	public String	savedAmount;
	
}
