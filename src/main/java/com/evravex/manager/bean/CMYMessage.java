package com.evravex.manager.bean;

/**
 * Type and Status are strings; CoreData is kept as raw text.
 */
public class CMYMessage extends BaseBean{
	/**
	 * 消息类型
	 */
	public String Type;
	/**
	 * MessageID
	 */
	public String MessageID;
	/**
	 * 消息标题
	 */
	public String Title;
	/**
	 * 消息内容
	 */
	public String Content;
	/**
	 * 消息状态
	 */
	public String Status;
	/**
	 * 核心数据
	 */
	public String CoreData;
	/**
	 * 生成日期
	 */
	public String Instime;
}
