package com.evravex.manager.utils;

/**
 * [权限判断]<br/>
 * hasPermission 见 AppUtils。
 */
public class PermissionUtils extends AppUtils {
}
