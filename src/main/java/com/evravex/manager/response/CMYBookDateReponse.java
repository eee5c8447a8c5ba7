/*
 * Booking-date response: a list of dates, each with a week label and a list of time slots, and
 * each slot carries a remark, tip, real time and an int type.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYBookDateReponse extends BaseResponse {

	public List<BookDate> data;

	public class BookDate extends BaseResponse {

		public String date;

		public String week;

		public List<BookTime> times;
	}

	public class BookTime extends BaseResponse {

		public String remark;

		public String time;

		public String tip;

		public String real_time;

		public int type;
	}
}
