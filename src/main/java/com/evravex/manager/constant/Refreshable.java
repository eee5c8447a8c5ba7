/*
 * Adds refresh and clearState to NetStatus for implementers to provide.
 */
package com.evravex.manager.constant;

import com.evravex.common.service.NetStatus;

public interface Refreshable extends NetStatus {
	void refresh();

	void clearState();
}
