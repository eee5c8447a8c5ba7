package com.evravex.manager.utils;

import com.evravex.common.util.DesUtil;

/**
 * [加密解密]<br/>
 * encrypt/decrypt 见 DesUtil。
 */
public class ManagerUtilsExt extends DesUtil {
}
