/*
 * Describes one service product entry in string fields, including image paths, a rule, a price and
 * an IsFree flag sent as a string such as "N".
 */
package com.evravex.manager.response;

import java.io.Serializable;

public class CMYServiceIndex extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -1202798961316356181L;
	public String ServiceProductID; // "ServiceProductID":"10",
	public String DetailImg;
	public String Rule;
	public String Name;
	public String Price;
	public String IsFree;	// "IsFree":"N",
	public String Desc;
	public String ListImg;
	public String ShortDesc;

}
