/*
 * Response that pairs one MySa record (ID, name, image path) with a list of question and answer
 * pairs.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYCarQuestion extends BaseResponse {

	public MySa mySa;

	public List<CMYQuestion> questions;

	public class MySa extends BaseResponse {

		public String SaID;

		public String SaName;

		public String ImgPath;
	}

	public class CMYQuestion extends BaseResponse {

		public String Answer;

		public String Question;
	}

}
