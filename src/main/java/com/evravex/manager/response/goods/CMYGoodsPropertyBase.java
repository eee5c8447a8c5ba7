/*
 * Public subclass that lets code outside the goods package reach the package-private JSON
 * constructor.
 */
package com.evravex.manager.response.goods;

import com.evravex.common.json.JsonObjectWrapper;

public class CMYGoodsPropertyBase extends CMYGoodsProperty {

    public CMYGoodsPropertyBase(JsonObjectWrapper json) {
        super(json);
    }
}
