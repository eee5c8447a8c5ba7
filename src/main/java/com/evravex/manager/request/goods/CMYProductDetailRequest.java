/*
 * Holds one final ProductID string passed to the constructor.
 */
package com.evravex.manager.request.goods;

import com.evravex.manager.request.BaseApiModel;

public class CMYProductDetailRequest extends BaseApiModel {

    private final String ProductID;

    public CMYProductDetailRequest(String productID) {
        this.ProductID = productID;
    }

}
