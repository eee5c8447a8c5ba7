/*
 * Plain holder of public string fields for a reception; with no constructor logic, each field
 * stays null until a caller assigns it.
 */
package com.evravex.manager.bean.reception;

import com.evravex.manager.bean.BaseBean;

public class CMYReceptionDetail extends BaseBean {
	public String servicename;
	public String carmodelname;
	public String returnaddr;
	public String receivemobile;
	public String receivename;
	public String receivetime;
	public String bespeakid;
	public String unitepayid;
	public String receiveaddr;
}
