/*
 * Shared keys for intent extras, the JavaScript bridge object name, a manufacturer name and a
 * request code used across the authorization module.
 */
package com.valnevex.authorization.constants;

public class Constants {

	/**
	 * Must stay distinct from ValnevexAuthentication.AUTHORIZATION_ACTIVITY_REQUEST_CODE (102).
	 */
	public static final int FINGERPRINT_SETUP_REQUEST_CODE = 101;

	/**
	 * Extra under which open passes the AuthorizationConfiguration to AuthorizationActivity.
	 */
	public static final String AUTHORIZATION_CONFIGURATION_EXTRA_KEY = "authorizationConfiguration";
	public static final String LANGUAGE_EXTRA_KEY = "language";
	public static final String BUTTONS_COLOR_EXTRA_KEY = "buttonsColor";
	/**
	 * Result extra that sendResult reads to report the web view URL.
	 */
	public static final String WEBVIEW_URL_KEY = "webviewUrl";

	public static final String JS_CALLBACK_OBJECT_NAME = "androidCallback";

	public static final String XIAOMI_MANUFACTURER_NAME = "xiaomi";

}
