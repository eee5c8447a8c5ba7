/*
 * Reads one goods property option from a JsonObjectWrapper into final fields, each set once in the
 * constructor and never changed after.
 */
package com.evravex.manager.response.goods;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.response.BaseResponse;

/**
 * 商品属性详情
 */

public class CMYGoodsProperty extends BaseResponse {

    private final String ProductID;
    public final String PropertyID;
    public final String PropertyName;
    public final String Price;
    private final String IsDefault;

    /**
     * Package-private, so only code in the goods package, such as CMYGoodsPropertyBase, can
     * construct one.
     */
    CMYGoodsProperty(JsonObjectWrapper json) {
        ProductID = json.optString("ProductID");
        PropertyID = json.optString("PropertyID");
        PropertyName = json.optString("PropertyName");
        Price = json.optString("Price");
        IsDefault = json.optString("IsDefault");
    }
}
