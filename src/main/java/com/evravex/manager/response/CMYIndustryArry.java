/*
 * Industry list response whose final data list starts empty, so it is never null; each group holds
 * a type and its industry items.
 */
package com.evravex.manager.response;

import java.util.ArrayList;
import java.util.List;

public class CMYIndustryArry extends BaseResponse {

	public final List<IndustryList> data = new ArrayList<IndustryList>();

	public class IndustryList extends BaseResponse {

		public String type;

		public List<IndustryItem> industries;
	}

	public class IndustryItem extends BaseResponse {

		public String IndustryID;
		public String IndustryName;
		public String Type;

		public IndustryItem() {

		}
	}
}
