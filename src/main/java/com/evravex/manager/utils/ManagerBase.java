package com.evravex.manager.utils;

import com.evravex.common.util.ScreenUtil;

/**
 * [管理APP基类]<br/>
 */
public class ManagerBase extends ScreenUtil {
}
