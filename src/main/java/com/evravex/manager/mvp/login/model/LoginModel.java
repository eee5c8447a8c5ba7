package com.evravex.manager.mvp.login.model;

/**
 * 登录M层接口.
 */
public interface LoginModel {
	/**
	 * 请求验证码
	 * @param phoneNumber 手机号
	 * @return 是否已发送请求  是：true  否：false
	 */
	boolean requestVerifyCode(String phoneNumber);

	/**
	 * 登录
	 *
	 * @param phoneNumber 手机号
	 * @param verifyCode  短信验证码
	 * @return 是否已发送登录请求 是：true  否：false
	 */
	boolean login(String phoneNumber, String verifyCode);
}
