/*
 * Image path and size for a category page, read from an ImageEvent. Width and height fall back to
 * 720 when the keys are absent.
 */
package com.evravex.manager.bean;

import com.evravex.common.json.ImageEvent;

import java.io.Serializable;

/**
 * @Description: 商品分类页的图片对象
 */
public class CMYCategoryImg extends BaseBean implements Serializable {
	private static final long serialVersionUID = 5088594903593835549L;
	
	// 图片地址
	public String path;
	// 图片宽度
	public int	width;
	// 图片高度
	public int	height;
	
	public CMYCategoryImg(ImageEvent ie) {
		path = ie.optString("path");
		width = ie.optInt("width",720);
		height = ie.optInt("height",720);
	}
}
