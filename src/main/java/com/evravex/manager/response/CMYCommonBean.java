/*
 * Generic selectable item with a resource ID, an ID, a title and content; the constructor clears
 * the selection flag.
 */
package com.evravex.manager.response;

import java.io.Serializable;

public class CMYCommonBean extends BaseResponse implements Serializable {

	private static final long serialVersionUID = -3609990017249666036L;

	public int resId;

	public int id;

	public boolean isSelect;

	public String title;

	public String content;

	public CMYCommonBean() {

		this.isSelect = false;
	}

}
