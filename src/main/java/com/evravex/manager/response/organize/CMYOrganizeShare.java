package com.evravex.manager.response.organize;

/**
 * <p>
 * description: 统计分享
 */
public class CMYOrganizeShare extends CMYOrganizeSource {

    public String SharePlatform; // 分享平台
    public String ShareContent; // 分享内容
    public String PageName; // 页面名称
    public String Extra; // 对象识别，可能为车友ID等
    /**
     * Share time as a long, so it is never null.
     */
    public long ShareTime; // 分享时间

}
