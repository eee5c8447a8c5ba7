/*
 * Product display data: name, detail, image, promotion icon and text, and an open flag.
 */
package com.evravex.manager.response;

public class CmyProductBean extends BaseResponse {
	public String productName;// 产品的名字
	public String productDetail;// 产品详情
	public String productImg;// 产品图片
	public String cbkPromotionIcon;
	public String cbkPromotionDesc;// 促销文字描述
	public boolean isOpen;
}
