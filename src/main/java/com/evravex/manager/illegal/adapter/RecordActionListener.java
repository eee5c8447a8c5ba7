package com.evravex.manager.illegal.adapter;

/**
 * The screen that RecordAdapter's rows belong to (CMYIllegalRecordBaseFragment).
 */
public interface RecordActionListener {
}
