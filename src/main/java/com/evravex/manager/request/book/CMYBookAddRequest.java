/*
 * Adds the payment id to the booking fields of CMYBookActionRequest. The constructor passes the
 * other seven arguments on unchanged and in the same order.
 */
package com.evravex.manager.request.book;

/**
 * Books pick-up and return for the order paid under UnitePayID.
 */
public class CMYBookAddRequest extends CMYBookActionRequest {
    private final String UnitePayID;

    public CMYBookAddRequest(String unitePayID, String receiverName, String receiverMobile, String receiveAddr, String receiveTime, String returnAddr, String receiveAddrLocationx, String receiveAddrLocationy) {
        super(receiverName, receiverMobile, receiveAddr, receiveTime, returnAddr, receiveAddrLocationx, receiveAddrLocationy);
        this.UnitePayID = unitePayID;
    }
}
