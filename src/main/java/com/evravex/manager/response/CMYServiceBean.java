/*
 * Groups service items under one category name in an ArrayList of CMYServiceItem.
 */
package com.evravex.manager.response;

import java.util.ArrayList;

public class CMYServiceBean extends BaseResponse {
	public String ServiceCategoryName;
	public ArrayList<CMYServiceItem> items;
}
