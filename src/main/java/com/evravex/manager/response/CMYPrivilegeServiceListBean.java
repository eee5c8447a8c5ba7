package com.evravex.manager.response;

/**
 * Service entry for the latest level; canUse true means the service is unlocked.
 */
public class CMYPrivilegeServiceListBean extends BaseResponse {

	//privilegeServiceName : //String  特权名称
	public String privilegeServiceName;
	//privilegeServiceDesc : //String  特权描述;
	public String	privilegeServiceDesc;
	//canUse: 用在最近等级已解锁的权利中，true: 已解锁  false:未解锁  
	public boolean	canUse;
	//privilegeServiceIcon : //String 特权图标
	public String	privilegeServiceIcon;
	
}
