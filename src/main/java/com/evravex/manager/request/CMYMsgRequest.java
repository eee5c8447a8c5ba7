/*
 * Request naming one message by its id, fixed at construction.
 */
package com.evravex.manager.request;

public class CMYMsgRequest extends BaseApiModel {

	private final String MessageID;

	public CMYMsgRequest(String messageId) {
		MessageID = messageId;
	}
}
