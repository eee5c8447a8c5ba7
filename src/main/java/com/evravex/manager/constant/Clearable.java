/*
 * Declares one clearAll operation, with no arguments, for implementers to provide.
 */
package com.evravex.manager.constant;

public interface Clearable {
	void clearAll();
}
