/*
 * Holds one final UnitePayID string passed to the constructor.
 */
package com.evravex.manager.request.order;

import com.evravex.manager.request.BaseApiModel;

public class CMYOrderPayDetailRequest extends BaseApiModel {

    private final String UnitePayID;

    public CMYOrderPayDetailRequest(String unitePayID) {
        this.UnitePayID = unitePayID;
    }


}
