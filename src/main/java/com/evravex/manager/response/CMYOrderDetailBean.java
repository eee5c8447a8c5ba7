/*
 * Holds an order detail in strings, with a nested product snapshot and a bespeak block that gives
 * the receiver's name and mobile, the market, the address and the time.
 */
package com.evravex.manager.response;

public class CMYOrderDetailBean extends BaseResponse {

    public String ProductID;
    public String ProductPropertyID;
    public String Price;
    public String TotalMoney;
    public String OrderStatus;
    public String OrderType;
    public CMYProductSnapshotBean ProductSnapshot;
    public String SchemeID;
    public String BusinessID;
    public String ServiceProductID;
    public String ServiceProductSnapshot;
    public String TestStatus;

    public CMYBespeak bespeak;

    /**
     * Non-static inner class, so each instance is tied to an enclosing CMYOrderDetailBean.
     */
    public class CMYBespeak extends BaseResponse{
        public String ReceiverName;
        public String ReceiverMobile;
        public String MarketName;
        public String ReceiveAddr;
        public String ReceiveTime;
    }

    /**
     * Inside this class, this inner type shadows the package-level CMYProductSnapshotBean of the
     * same name.
     */
    public class CMYProductSnapshotBean extends BaseResponse{
        public String ListImg;
        public String Name;
        public String Price;
        public String ProductDetail;

    }
}
