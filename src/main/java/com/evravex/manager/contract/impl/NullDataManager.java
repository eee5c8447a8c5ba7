package com.evravex.manager.contract.impl;

import com.evravex.manager.constant.ManagerMarker;

/**
 * ManagerMarker 的空实现
 */
public class NullDataManager implements ManagerMarker {

}
