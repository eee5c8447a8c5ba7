/*
 * Single-method contract for checking network availability; showProgress relies on it.
 */
package com.evravex.common.service;

public interface NetStatus {
	boolean isNetworkAvailable();
}
