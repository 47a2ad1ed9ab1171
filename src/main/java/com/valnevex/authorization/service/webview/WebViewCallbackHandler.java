/*
 * Receives the relayed form events and the URL of each page that finishes loading.
 */
package com.valnevex.authorization.service.webview;

public interface WebViewCallbackHandler {

    void onSubmit(String username, String password);
    void onSubscribe();
    void onPageLoaded(String url);
}
