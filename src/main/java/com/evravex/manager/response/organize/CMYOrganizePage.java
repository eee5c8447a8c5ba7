package com.evravex.manager.response.organize;

/**
 * <p>
 * description: 统计页面
 */
public class CMYOrganizePage extends CMYOrganizeSource {

    public String PageName; // 页面名称
    public String Extra; // 对象识别，可能为车友ID等
    /**
     * Entry time as a long; the stay duration below is a string in seconds.
     */
    public long InviteTime; // 进入时间
    public String Duration; // 停留时长（s）

}
