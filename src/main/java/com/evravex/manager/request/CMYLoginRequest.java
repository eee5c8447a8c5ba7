/*
 * Holds the seven login values in final fields, set once by the constructor in the order of its
 * parameters. The class has no getters or setters, so nothing here changes them after
 * construction.
 */
package com.evravex.manager.request;

/**
 * Login body: the mobile number and its SMS code, with the push ids, the app information, the
 * device id and the safety value.
 */
public class CMYLoginRequest extends BaseApiModel {
	private final String PushUserID;
	private final String PushChannelID;
	private final String Source;
	private final String Mobile;
	private final String VerifyCode;
	private final String DeviceID;
	private final String SafeValue;

	public CMYLoginRequest(String pushUserID, String pushChannelID, String source, String mobile,
			String verifyCode, String deviceID, String safeValue) {
		PushUserID = pushUserID;
		PushChannelID = pushChannelID;
		Source = source;
		Mobile = mobile;
		VerifyCode = verifyCode;
		DeviceID = deviceID;
		SafeValue = safeValue;
	}
}
