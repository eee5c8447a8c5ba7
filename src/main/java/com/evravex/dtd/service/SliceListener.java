/*
 * Forwards each successful reply to BkdService.handleResponse; a failure is dropped without any
 * action.
 */
package com.evravex.dtd.service;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.http.ApiClient;

/** Hands the car category answer to the sync service; a failed sync is left for its next start. */
class SliceListener implements ApiClient.ResponseHandler {

	private final BkdService service;

	SliceListener(BkdService service) {
		this.service = service;
	}

	@Override
	public void handleResponse(JsonObjectWrapper response) {
		service.handleResponse(response);
	}

	@Override
	public void handleFailure(String message) {
	}
}
