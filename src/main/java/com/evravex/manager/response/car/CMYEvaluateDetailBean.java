/*
 * Evaluation entry holding a service category name and count, and serving as its own Comparator
 * that orders entries by count.
 */
package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

import java.util.Comparator;

public class CMYEvaluateDetailBean extends BaseResponse implements Comparator<CMYEvaluateDetailBean> {
	public String ServiceCategoryName;
	public int count;


	/**
	 * Ascending by count, ignoring the name: counts 3 and 5 give -1. Comparing instead of
	 * subtracting keeps the sign right even for far-apart counts such as Integer.MIN_VALUE and 1.
	 */
	@Override
	public int compare(CMYEvaluateDetailBean bean1, CMYEvaluateDetailBean bean2) {
		return (bean1.count > bean2.count) ? 1 : ((bean1.count < bean2.count) ? -1 : 0);
	}
}
