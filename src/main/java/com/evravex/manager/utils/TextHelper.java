package com.evravex.manager.utils;

/**
 * [字符串判断]<br/>
 * StringUtils 的别名。
 */
public class TextHelper extends StringUtils {
}
