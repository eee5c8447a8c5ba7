/*
 * Package-private bean for an order list: ordersCount as a string and a list of Orders entries.
 * Orders is a private inner class, so code outside this class cannot name the element type.
 */
package com.evravex.manager.response;

import java.util.List;

class CMYOrderListBean extends BaseResponse {

    private class Orders extends BaseResponse {
        public String SchemeID;
        public String ProductID;
        public String ListImg;
        public String ProductName;
        public String ProductDetail;
        public String OrderType;
        public String Price;
        public String TotalMoney;
        public String OrderStatus;
        public String Instime;
        public String BusinessID;

        public String UnitePayID;
    }

    public List<Orders> orders;
    public String ordersCount;

}
