/*
 * Response model for one advertisement: its ID, image URL with integer pixel width and height, and
 * redirect target.
 */
package com.evravex.manager.response;

public class CMYAd extends BaseResponse {
	/**
	 * 广告唯一识别码
	 */
	public String AdID;

	/**
	 * 图片地址
	 */
	public String Img;
	/**
	 * 图片宽
	 */
	public int ImgWidth;

	/**
	 * 图片高
	 */
	public int ImgHeight;

	/**
	 * 跳转地址
	 */
	public String RedirectUrl;

}
