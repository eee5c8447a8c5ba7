/*
 * Holds a final Pid and Level pair for the guide submission.
 */
package com.evravex.manager.request.car;

import com.evravex.manager.request.BaseApiModel;

/**
 * 全品类引导提交请求
 */

public class CMYCarGuideRequest extends BaseApiModel {

    private final String Level;

    private final String Pid;

    /**
     * pid comes before level, the reverse of the field order.
     */
    public CMYCarGuideRequest(String pid, String level) {
        this.Pid = pid;
        this.Level = level;
    }

}
