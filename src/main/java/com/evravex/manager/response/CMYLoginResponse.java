/*
 * Holds the login reply: member ID, token and insert time, plus a nested WuKong block whose
 * IMSignModel carries appKey, domain, openId, signature, timestamp and nonce strings.
 */
package com.evravex.manager.response;

public class CMYLoginResponse extends BaseResponse {

	public String MemberID;
	public String Token;
	public	String	Instime;

	public WuKong	wukong;
	
	public class WuKong extends BaseResponse{

		public IMSignModel	imSignModel;
		public boolean		success;
		
		public class IMSignModel extends BaseResponse{
			
			public String		appKey;
			public String		domain;
			public String		openId;	
			public String		signature;
			public String		timestamp;	
			public String		nonce;	
		}

	}
	
}
