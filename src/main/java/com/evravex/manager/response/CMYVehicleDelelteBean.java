/*
 * Carries a vehicle deletion result as a code and a message.
 */
package com.evravex.manager.response;

public class CMYVehicleDelelteBean  extends BaseResponse{
	public String resultCode;
	public String resultMsg;
}
