/*
 * ProductID and PropertyID are ints, so they read 0 until assigned, while the String fields stay
 * null.
 */
package com.evravex.manager.response.goods;

import com.evravex.manager.response.BaseResponse;

/**
 *
 * 简单商品model.
 * 包括ProductID PropertyID ProductDetail ListImg
 * Name Price
 */
public class CMYShortGoods extends BaseResponse {

    public int ProductID;
    public int PropertyID;
    public String ProductDetail;
    public String ListImg;
    public String Name;
    public String Price;
}
