/*
 * Holds one final BespeakID string passed to the constructor.
 */
package com.evravex.manager.request.order;

import com.evravex.manager.request.BaseApiModel;

public class CMYBookConfirmRequest extends BaseApiModel {

    private final String BespeakID;

    public CMYBookConfirmRequest(String bespeakID) {
        this.BespeakID = bespeakID;
    }


}
