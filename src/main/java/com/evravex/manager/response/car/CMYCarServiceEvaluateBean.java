/*
 * Holds a service evaluation summary: total count, beat percentage and per-category details.
 */
package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

import java.util.ArrayList;

public class CMYCarServiceEvaluateBean extends BaseResponse {
	public String totalCount;
	public String beatPercent;
	public ArrayList<CMYEvaluateDetailBean> evaluateDetail;
}
