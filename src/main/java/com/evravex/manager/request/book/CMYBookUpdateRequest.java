/*
 * Takes the same booking fields as CMYBookAddRequest and passes them on in the same order, but
 * keys them by an existing booking's id instead of a payment id.
 */
package com.evravex.manager.request.book;

/**
 * Changes the booking BespeakID.
 */
public class CMYBookUpdateRequest extends CMYBookActionRequest {
    private final String BespeakID;

    public CMYBookUpdateRequest(String bespeakID, String receiverName, String receiverMobile, String receiveAddr, String receiveTime, String returnAddr, String receiveAddrLocationx, String receiveAddrLocationy) {
        super(receiverName, receiverMobile, receiveAddr, receiveTime, returnAddr, receiveAddrLocationx, receiveAddrLocationy);
        this.BespeakID = bespeakID;
    }
}
