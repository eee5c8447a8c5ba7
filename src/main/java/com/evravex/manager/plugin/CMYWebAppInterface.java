/*
 * Bridge object whose @JavascriptInterface methods can be called by JavaScript in a WebView it is
 * added to. Every method forwards to the WebAppListener given at construction, except getToken,
 * which reads the token from the application's account manager. Android calls these methods on a
 * WebView background thread, not the main thread, so listener implementations that touch views
 * must switch threads themselves.
 */
package com.evravex.manager.plugin;

import android.webkit.JavascriptInterface;

import com.evravex.manager.application.CMYApplication;

public class CMYWebAppInterface {
	
	/**
	 * Set once in the constructor; every call except getToken dereferences it, so it must not be
	 * null.
	 */
	private final WebAppListener listener;
	
	public CMYWebAppInterface(WebAppListener listener) {
		this.listener = listener;
	}
	
	@JavascriptInterface
	public String isApp() {
		return listener.isApp();
	}
	
	@JavascriptInterface
	public String getToken() {
		return CMYApplication.getInstance().getAccountManager().getToken();
	}
	
	@JavascriptInterface
	public String isToken() {
		return listener.isToken();
	}
	
	@JavascriptInterface
	public void loginArea() {
		listener.loginArea();
	}
	
	@JavascriptInterface
	public void go2T(String url){
		listener.go2T(url);
	}
	
	@JavascriptInterface
	public String getPhone(){
		return listener.getPhone();
	}
	
	@JavascriptInterface
	public void callPhone(){
		listener.callPhone();
	}
	
	@JavascriptInterface
	public void showShopGood(String goodId){
		listener.showShopGood(goodId);
	}
	
	@JavascriptInterface
	public void shareFunc(String content){
		listener.shareFunc(content);
	}
	
	@JavascriptInterface
	public void closeWin(){
		listener.closeWin();
	}
	
	@JavascriptInterface
	public void orderList(){
		listener.orderList();
	}
	
	@JavascriptInterface
	public void orderDetail(String orderid){
		listener.orderDetail(orderid);
	}
	
	@JavascriptInterface
	public void orderPay(String orderid){
		listener.orderPay(orderid);
	}
	
	@JavascriptInterface
	public void clearWebViewCache(){
		listener.clearWebViewCache();
	}
	
	/**
	 * Arguments arrive in the order the page passes them, and a JavaScript number is converted to
	 * the int ShareType.
	 */
	@JavascriptInterface
	public void Share(int ShareType, String Platform, String Title, String Url, String ImageUrl) {
		listener.Share(ShareType, Platform, Title, Url, ImageUrl);
	}
	
	/**
	 * CMYWebAppInterface用来注册Javascript供调用的方法，WebAppListener用来定义接口方法
	 * 当中的@JavascriptInterface注解是必须的
	 */
	public static interface WebAppListener {
		
		/**
		 * Implemented by the hosting screen; each method mirrors the bridge method of the same
		 * name.
		 */
		String isApp();
		
		String getPhone();
		
		String isToken();
		
		void loginArea();
		
		void go2T(String url);
		
		void callPhone();
		
		void showShopGood(String GoodId);
		
		void shareFunc(String content);
		
		void closeWin();
		
		void orderList();
		
		void orderDetail(String orderid);
		
		void orderPay(String orderid);
		
		void clearWebViewCache();
		
		void Share(int ShareType, String Platform, String Title, String Url, String ImageUrl);
		
	}

}
