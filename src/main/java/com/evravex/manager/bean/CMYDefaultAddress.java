/*
 * Public-field record of a member's default address and its status.
 */
package com.evravex.manager.bean;

/**
 * 默认地址，服务于接车还车模式
 */
public class CMYDefaultAddress extends BaseBean {
    public String AddrID;
    public String MemberID;
    public String AddrDetail;
    public String Status;
}
