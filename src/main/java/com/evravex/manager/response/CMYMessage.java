package com.evravex.manager.response;

/**
 * One inbox message; Status 1 means unread and 0 means read.
 */
public class CMYMessage extends BaseResponse {

	public String MessageID;
	public String Content;	// 消息内容
	public String Instime;	// 消息时间
	public String Type;		// 消息类型，文本 类型的为1    ，其它的后续添加
	/**
	 * CoreData is a JSON string; read it together with Type to tell which business it belongs to.
	 */
	public String CoreData; // 业务json对象，包含业务id ，跟type结合可以判断是那种业务。
	public String Status;	// 消息状态 ，已读的 0 未读的 1
	public String Title;	// 消息标题.
}
