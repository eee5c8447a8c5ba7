/*
 * Chooses the server environment and maps it to API, host and web base addresses. The choice is
 * stored in the net_url preference as a code string: "1" TEST, "2" STAGE, "3" PRODUCT, "4" MOCK,
 * "5" UNKNOWN. After the first read it is cached in the environment field, and setEnvironment
 * updates both the field and the preference. For UNKNOWN, the host and web addresses come from the
 * net_head preference, and the API address is that host followed by "/api/".
 */
package com.evravex.manager.contract.impl;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;

public class NetEnvironmentImpl implements EnvironmentConfig {
	private EnvironmentConfig.Environment environment;

	@Override
	public Environment getEnvironment() {
		// Read only once; later changes to net_url made elsewhere are not seen, only a call to
		// setEnvironment replaces the cached value.
		if (environment == null) {
			// With nothing saved, "3" is used, which maps to PRODUCT.
			String value = CMYApplication.getInstance().getPreference()
					.getString("net_url", "3");
			// The code string is turned into an Environment by the application's environment
			// manager, not by this object's environmentByName.
			environment = CMYApplication.getInstance()
					.getEnvironmentManager().environmentByName(value);
		}
		return environment;
	}

	@Override
	public void setEnvironment(Environment env) {
		environment = env;

		switch (env) {
			case TEST:
				CMYApplication.getInstance().getPreference()
						.putString("net_url", "1");
				break;
			case STAGE:
				CMYApplication.getInstance().getPreference()
						.putString("net_url", "2");
				break;
			case PRODUCT:
				CMYApplication.getInstance().getPreference()
						.putString("net_url", "3");
				break;
			case MOCK:
				CMYApplication.getInstance().getPreference()
						.putString("net_url", "4");
				break;
			case UNKNOWN:
				CMYApplication.getInstance().getPreference()
						.putString("net_url", "5");
				break;

		}

	}

	@Override
	public Environment environmentByName(String name) {

		// PRODUCT is also the result for bad input: e.g. "abc" prints the NumberFormatException
		// and returns PRODUCT, and an unlisted number like 7 falls to default.
		Environment env = Environment.PRODUCT;
		try {
			int envCode = Integer.parseInt(name);
			switch (envCode) {

				case 1:
					env = Environment.TEST;
					break;
				case 2:
					env = Environment.STAGE;
					break;
				case 4:
					env = Environment.MOCK;
					break;
				case 5:
					env = Environment.UNKNOWN;
					break;
				case 3:
				default:
					env = Environment.PRODUCT;

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return env;
	}

	@Override
	public String getServerUrl() {
		return getUrlFor(getEnvironment());
	}

	@Override
	public String getUrlFor(Environment env) {
		switch (env) {
			case TEST: {
				return "http://test-api.autoshop.example/api/";
			}
			case STAGE: {
				return "http://stage-api.autoshop.example/api/";
			}
			case MOCK: {
				return "http://192.168.10.69:9999/";
			}
			case UNKNOWN: {
				// E.g. with UNKNOWN current and net_head holding a host H, this returns H followed
				// by "/api/".
				return getCdnUrl() + "/api/";
			}
			default:
			case PRODUCT: {
				return "http://api.autoshop.example/api/";
			}

		}
	}

	@Override
	public String getCdnUrl() {
		return getHostUrl(getEnvironment());
	}

	@Override
	public String getStaticUrl() {
		return getWapUrl(getEnvironment());
	}

	public String getWapUrl(Environment env) {
		switch (env) {
			case TEST: {
				return "http://test-wap.autoshop.example";
			}
			case STAGE: {
				return "http://stage-wap.autoshop.example";
			}
			case MOCK: {
				return "http://192.168.10.69:9999/";
			}
			case UNKNOWN: {
				// An empty string when net_head was never saved.
				return CMYApplication.getInstance().getPreference().getString("net_head", "");
			}
			default:
			case PRODUCT: {
				return "http://wap.autoshop.example";
			}
		}
	}

	public String getHostUrl(Environment env) {
		switch (env) {
			case TEST: {
				return "http://test-api.autoshop.example";
			}
			case STAGE: {
				return "http://stage-api.autoshop.example";
			}
			case MOCK: {
				return "http://192.168.10.69:9999/";
			}
			case UNKNOWN: {
				return CMYApplication.getInstance().getPreference().getString("net_head", "");
			}
			default:
			case PRODUCT: {
				return "http://api.autoshop.example";
			}
		}
	}

}
