/*
 * Adds the previous day's sales count and a daily yield, both as strings, to CMYShop.
 */
package com.evravex.manager.response;

public class CMYScenesGoods extends CMYShop {
	public String LastSaleCount; // 上日销售量
	public String DayAmount; // 每日收益
}
