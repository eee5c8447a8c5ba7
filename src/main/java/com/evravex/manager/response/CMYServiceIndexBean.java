/*
 * Holds a link, an image path and the list of service product entries.
 */
package com.evravex.manager.response;

import java.util.List;

public class CMYServiceIndexBean extends BaseResponse {

	public String Url;
	public String ImgPath ;
	public List<CMYServiceIndex> ServiceProducts;
}
