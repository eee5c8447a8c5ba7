/*
 * Carries one profile in strings (SaName, SaPhone, level, service count, good-service percentage,
 * image path) plus certificates, experience and evaluations as string lists.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYMineBulterBean extends BaseResponse {

		    public String SaName;
		    public String SaPhone;
		    public String Level;
		    public String LevelText;
		    public List<String> Certificate;
		    public String ServiceCarBrand;
		    public String ServiceCount;
		    public String GoodServicePercent;
		    public List<String> Experience;
		    public List<String> Evaluates;
		    public String ImgPath;
}
