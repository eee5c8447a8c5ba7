/*
 * One consumption breakdown entry: a name and its percent, both strings.
 */
package com.evravex.manager.response.car;

import com.evravex.manager.response.BaseResponse;

public class CMYConsumeDetailBean extends BaseResponse {
	public String name;
	public String percent;
}
