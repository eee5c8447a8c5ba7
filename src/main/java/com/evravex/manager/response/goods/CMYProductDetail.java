/*
 * Holds a product's detail in public fields, with every value kept as a String.
 */
package com.evravex.manager.response.goods;

import com.evravex.manager.response.BaseResponse;

public class CMYProductDetail extends BaseResponse {

    public ProductInfo productInfo;
    /**
     * A single object, unlike the list of properties in CMYGoodsDetailsBean.
     */
    public ProductProperties productProperties;

    /**
     * Non-static, so each instance needs an enclosing CMYProductDetail.
     */
    public class ProductInfo extends BaseResponse {
        public String DetailImg;
        public String ProductDetail;
        public String Name;
        public String ProductID;
        public String Deposit;
        public String ListImg;
        public String IsDepositProduct;
        public String Price;
        public String IsFixed;
    }

    public class ProductProperties extends BaseResponse {
        public String PropertyID;
        public String PropertyName;
        public String Price;
    }
}
