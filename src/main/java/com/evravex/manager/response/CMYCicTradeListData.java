/*
 * Trade list: an int total count plus a list of trade records.
 */
package com.evravex.manager.response;

import java.util.ArrayList;

public class CMYCicTradeListData extends BaseResponse {
	public int TotalCount;
	public ArrayList<CMYCicTradeRecord> resultList;
}
