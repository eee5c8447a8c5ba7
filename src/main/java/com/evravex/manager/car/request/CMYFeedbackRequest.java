/*
 * Request carrying a single field, Content, the feedback text, set once in the constructor.
 */
package com.evravex.manager.car.request;

import com.evravex.manager.request.CMYBaseRequest;

/**
 * 反馈请求
 *
 */
public class CMYFeedbackRequest extends CMYBaseRequest {
	
	/**
	 * 内容
	 */
	public String Content;
	
	/**
	 * @param content 内容
	 */
	public CMYFeedbackRequest(String content) {
		this.Content = content;
	}
	
}
