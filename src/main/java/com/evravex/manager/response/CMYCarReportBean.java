/*
 * Car report response that groups member info, car info, a summary and a list of items. Each item
 * names a test-service category and lists its test services, and each service has a cycle, a list
 * of result strings, advice and a status.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYCarReportBean extends BaseResponse {

	public MemberInfo memberInfo;

	public CarInfo carInfo;

	public List<Items> items;

	public ReportSummarize reportSummarize;

	public class Items extends BaseResponse {

		public String TestServiceCategoryName;

		public List<TestService> TestService;

	}

	public class TestService extends BaseResponse {

		public String TestServiceName;

		public String TestServiceCategoryName;

		public String Cycle;

		public List<String> Result;

		public String Advise;

		public String Status;
	}

	public class CarInfo extends BaseResponse {

		public String PlateNumber;

		public String CarBrandName;

		public String CarSeriesName;

		public String CarYearName;

		public String CarModelName;

		public String CarMileage;

		public String TestTime;
	}

	public class MemberInfo extends BaseResponse {

		public String mobile;

		public String memberName;
	}

	/**
	 * All summary fields, the score included, are strings, so any numeric use needs parsing first.
	 */
	public class ReportSummarize extends BaseResponse {

		public String saSign;

		public String nextServices;

		public String saName;

		public String summarize;

		public String score;

		public String problemItems;

	}
}
