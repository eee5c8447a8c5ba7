/*
 * Contract for an object that reports whether it is active and can be released.
 */
package com.evravex.common.service;

public interface ActiveStateHolder {
    boolean isActive();

    void release();
}
