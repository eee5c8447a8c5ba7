/*
 * Holds a total consumption figure and its list of per-item breakdown entries.
 */
package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

import java.util.ArrayList;

public class CMYConsumEvaluateBean extends BaseResponse {
	public String totalConsume;
	public ArrayList<CMYConsumeDetailBean> consumeDetail;
}
