/*
 * Receives the form-submit and subscription events relayed from page JavaScript.
 */
package com.valnevex.authorization.service.webview;

public interface JsCallbackHandler {

    void onSubmit(String username, String password);
    void onSubscribe();
}
