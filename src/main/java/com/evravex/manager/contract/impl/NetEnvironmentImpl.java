package com.evravex.manager.contract.impl;

import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.constant.EnvironmentConfig;

public class NetEnvironmentImpl implements EnvironmentConfig {
	private EnvironmentConfig.Environment2 environment;

	@Override
	public Environment2 getEnvironment() {
		if (environment == null) {
			String value = CMYApplication.getInstance().getPreference()
					.getString("net_url", "3");
			environment = CMYApplication.getInstance()
					.getEnvironmentManager().environmentByName(value);
		}
		return environment;
	}

	@Override
	public void setEnvironment(Environment2 env) {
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
	public Environment2 environmentByName(String name) {

		Environment2 env = Environment2.PRODUCT;
		try {
			int envCode = Integer.parseInt(name);
			switch (envCode) {

				case 1:
					env = Environment2.TEST;
					break;
				case 2:
					env = Environment2.STAGE;
					break;
				case 4:
					env = Environment2.MOCK;
					break;
				case 5:
					env = Environment2.UNKNOWN;
					break;
				case 3:
				default:
					env = Environment2.PRODUCT;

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
	public String getUrlFor(Environment2 env) {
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

	public String getWapUrl(Environment2 env) {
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
				return CMYApplication.getInstance().getPreference().getString("net_head", "");
			}
			default:
			case PRODUCT: {
				return "http://wap.autoshop.example";
			}
		}
	}

	public String getHostUrl(Environment2 env) {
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
