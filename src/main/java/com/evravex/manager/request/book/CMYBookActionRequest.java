/*
 * Holds seven final strings for a receiver, a receive time and addresses, all set once in the
 * constructor. The class and its constructor are package-private, so only code in this package can
 * create one.
 */
package com.evravex.manager.request.book;

import com.evravex.manager.request.BaseApiModel;

class CMYBookActionRequest extends BaseApiModel {
    private final String ReceiveAddr;
    private final String ReceiveAddrLocationx;
    private final String ReceiveAddrLocationy;
    private final String ReceiveTime;
    private final String ReceiverMobile;
    private final String ReceiverName;
    private final String ReturnAddr;

    /**
     * Parameters come in a different order from the fields: receiver name and mobile first, then
     * address, time and return address, and the two location values last.
     */
    CMYBookActionRequest(String receiverName, String receiverMobile, String receiveAddr, String receiveTime, String returnAddr, String receiveAddrLocationx, String receiveAddrLocationy) {
        this.ReceiverName = receiverName;
        this.ReceiverMobile = receiverMobile;
        this.ReceiveAddr = receiveAddr;
        this.ReceiveTime = receiveTime;
        this.ReturnAddr = returnAddr;
        this.ReceiveAddrLocationx = receiveAddrLocationx;
        this.ReceiveAddrLocationy = receiveAddrLocationy;
    }
}
