package com.evravex.manager.activity.core;

import android.content.Context;

/**
 * 权限申请接口。
 */
public interface PermissionRequester {

    /**
     * 发起权限申请请求。
     *
     * @param activity 上下文
     * @param permission 需要申请的权限列表
     */
    void requestPermissions(Context activity, String[] permission);

}
