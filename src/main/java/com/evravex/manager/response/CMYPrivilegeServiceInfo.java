/*
 * Describes one privilege service by name, description, page URL, icon and code; canUse starts
 * false until it is set.
 */
package com.evravex.manager.response;

public class CMYPrivilegeServiceInfo extends BaseResponse {

	public String privilegeServiceName;
	public String	privilegeServiceDesc;
	public String	privilegeServicePageURL;
	public String	privilegeServiceIcon;
	//canUse 用在对应等级下的服务是否可用
	public boolean	canUse = false;
	public String	privilegeServiceCode;
	
	
}
