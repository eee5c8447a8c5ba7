package com.evravex.manager.response.organize;

/**
 * <p>
 * description:统计事件
 */
public class CMYOrganizeEvent extends CMYOrganizeSource {

    public String EventName; // 事件名称，自定义
    public String Extra; // 对象识别，可能为车友ID等
    /**
     * Time of the action as a long, so it is never null.
     */
    public long TriggerTime; // 动作发生时间

}
