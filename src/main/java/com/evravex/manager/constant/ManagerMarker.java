package com.evravex.manager.constant;

/**
 * Manager接口标识
 */
public interface ManagerMarker {
}
