/*
 * Request pairing a package version with its MD5 string, both set at construction.
 */
package com.evravex.manager.request;

public class CMYCheckApkRequest extends BaseApiModel {
	private final String ApkVersion;
	private final String MD5;

	public CMYCheckApkRequest(String apkVersion, String md5) {
		ApkVersion = apkVersion;
		MD5 = md5;
	}
}
