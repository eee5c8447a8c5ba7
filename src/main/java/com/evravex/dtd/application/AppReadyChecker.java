/*
 * Reports whether the application singleton exists yet by testing CMYApplication.getInstance()
 * against null.
 */
package com.evravex.dtd.application;

import com.evravex.manager.application.CMYApplication;

/** Whether the application is set up (its instance is there) for the car category sync to save into. */
public final class AppReadyChecker {

	private AppReadyChecker() {
	}

	public static boolean isReady() {
		return CMYApplication.getInstance() != null;
	}
}
