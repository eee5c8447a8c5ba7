/*
 * Holds one share request's code, title, content, page URL and image URL, as filled in by the
 * share screen from web page data.
 */
package com.evravex.manager.activity.share;

public class ShareParam {
	/**
	 * The fields are package-private, so classes in this package can read them directly as well as
	 * through the accessors.
	 */
	int code;
	String title;
	String content;
	String url;
	String imageUrl;

	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
