/*
 * Holds one final UnitePayID string passed to the constructor.
 */
package com.evravex.manager.request.goods;

import com.evravex.manager.request.BaseApiModel;

public class CMYOrderBonusRequest extends BaseApiModel {

    private final String UnitePayID;

    public CMYOrderBonusRequest(String unitePayID) {
        this.UnitePayID = unitePayID;
    }

}
