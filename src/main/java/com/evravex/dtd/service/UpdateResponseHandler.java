/*
 * Reads versionCode from the reply's data object and compares it with the installed version code.
 * Only when it is higher are downloadUrl and the version stored on the service and the download
 * started.
 */
package com.evravex.dtd.service;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.manager.http.ApiClient;
import com.evravex.manager.utils.SafeIntUtils;

/** The version check of the silent update: a newer version's package is downloaded. */
class UpdateResponseHandler implements ApiClient.ResponseHandler {

	private final UpdateAppService service;

	UpdateResponseHandler(UpdateAppService service) {
		this.service = service;
	}

	@Override
	public void handleResponse(JsonObjectWrapper response) {
		JsonObjectWrapper data = response.getJsonObject("data");
		int version = SafeIntUtils.parseIntSafely(data.getString("versionCode"));
		// Strictly greater: a server code of 12 against an installed 12 starts nothing.
		if (version > SafeIntUtils.getAppVersionCode(service)) {
			// Both fields are set on the service before startDownload is called.
			service.appUrl = data.getString("downloadUrl");
			service.appVersionCode = version;
			service.startDownload();
		}
	}

	@Override
	public void handleFailure(String message) {
	}
}
