/*
 * Runnable that builds the target file path from the service's version code and calls run directly
 * on an ApkDownloadTask, with the service as its callback.
 */
package com.evravex.dtd.service;

import com.evravex.manager.utils.ApkDownloadTask;
import com.evravex.manager.utils.FileUtils;

import java.io.File;

/** Downloads the update service's package into the app's storage folder. */
class DownloadTask implements Runnable {

	private final UpdateAppService service;

	DownloadTask(UpdateAppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// For example, version code 42 writes update42.apk.
		String path = FileUtils.getStorageDir() + File.separator + "update" + service.appVersionCode + ".apk";
		new ApkDownloadTask(path, service.appUrl, service).run();
	}
}
