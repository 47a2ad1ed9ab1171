/*
 * Object exposed to page JavaScript; each @JavascriptInterface method passes its call unchanged to
 * the wrapped JsCallbackHandler. The WebView calls these methods on a background thread, not the
 * UI thread.
 */
package com.valnevex.authorization.service.webview;

import android.webkit.JavascriptInterface;

public class JsCallbackInterface {

    public JsCallbackHandler mHandler;

    public JsCallbackInterface(JsCallbackHandler handler) {
        mHandler = handler;
    }

    @JavascriptInterface
    public void onSubmit(String username, String password) {
        mHandler.onSubmit(username, password);
    }

    @JavascriptInterface
    public void onSubscribe() {
        mHandler.onSubscribe();
    }
}
