/*
 * Member profile update request. The thirteen constructor parameters run alphabetically and fill
 * the final fields one for one, so callers must keep that order. Every value, flags and birthday
 * included, is passed as a string. CityStationID is the only field the constructor does not set;
 * it is public and stays null until a caller assigns it.
 */
package com.evravex.manager.request;

public class CMYMemberUpdateRequest extends BaseApiModel {
	private final String Birthday;
	private final String DriveExperience;
	private final String IDCardNum;
	private final String Industry;
	private final String IsChildOwner;
	private final String IsMarried;
	private final String IsPetOwner;
	private final String IsSmoker;
	private final String MemberName;
	private final String PushChannelID;
	private final String PushUserID;
	private final String RealName;
	private final String Sex;
	public String CityStationID;

	public CMYMemberUpdateRequest(String birthday, String driveExperience,
			String iDCardNum, String industry, String isChildOwner,
			String isMarried, String isPetOwner, String isSmoker,
			String memberName, String pushChannelID, String pushUserID,
			String realName, String sex) {
		Birthday = birthday;
		DriveExperience = driveExperience;
		IDCardNum = iDCardNum;
		Industry = industry;
		IsChildOwner = isChildOwner;
		IsMarried = isMarried;
		IsPetOwner = isPetOwner;
		IsSmoker = isSmoker;
		MemberName = memberName;
		PushChannelID = pushChannelID;
		PushUserID = pushUserID;
		RealName = realName;
		Sex = sex;
	}
}
