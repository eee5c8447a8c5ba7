/*
 * Wraps a list of CMYShop products; the list is null until assigned.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYProductsBean extends BaseResponse {
	public List<CMYShop> products;
}
