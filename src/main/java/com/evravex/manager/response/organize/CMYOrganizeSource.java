/*
 * Base for event, page and share records; its constructor fills System and AppName with fixed
 * defaults.
 */
package com.evravex.manager.response.organize;

import com.evravex.manager.response.BaseResponse;

/**
 * <p>
 * description: 统计基础信息
 */
class CMYOrganizeSource extends BaseResponse {

    /**
     * Inside this class, the name System refers to this field and hides java.lang.System.
     */
    public String System;// 系统（Android/IOS）
    public String AppName;// 应用名称

    public CMYOrganizeSource() {
        System = "android";
        AppName = "cgj";
    }

}
