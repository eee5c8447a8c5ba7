/*
 * Describes one privilege level: its name, ID, descriptions, recharge amounts held as ints, and
 * the list of privilege services for that level.
 */
package com.evravex.manager.response;

import java.util.ArrayList;

public class CMYPrivilegeInfo extends BaseResponse {
	
	public int startAmount;
	public int nextPrivilegeLevelRechargeAmount;
	public int privilegeLevelAmount;
	public String privilegeLevelRechargeDesc;
	public String privilegeLevelName;
	public String privilegeLeve;
	public String privilegeLevelId;
	public String privilegeLevelDesc;
	
	public ArrayList<CMYPrivilegeServiceInfo> privilegeServiceList;
	
	
	
}
