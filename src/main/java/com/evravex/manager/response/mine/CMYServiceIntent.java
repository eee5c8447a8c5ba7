/*
 * Carries a chosen service's id and title, optionally with the IsDanger flag; the id and title are
 * final and only the constructors set them.
 */
package com.evravex.manager.response.mine;

import com.evravex.manager.response.BaseResponse;

import java.io.Serializable;

public class CMYServiceIntent extends BaseResponse implements Serializable {
    public final String ServiceID; // 服务科目ID
    public final String ServiceTitle;  // 服务科目名称
    private String IsDanger; // 是否是3不包过的服务卡
    

    /**
     * Leaves IsDanger null, because only the three-argument constructor sets it.
     */
    public CMYServiceIntent(String ServiceID, String ServiceTitle) {
        this.ServiceID = ServiceID;
        this.ServiceTitle = ServiceTitle;
    }
    public CMYServiceIntent(String ServiceID, String ServiceTitle, String IsDanger) {
        this.ServiceID = ServiceID;
        this.ServiceTitle = ServiceTitle;
        this.IsDanger = IsDanger;
    }

}
