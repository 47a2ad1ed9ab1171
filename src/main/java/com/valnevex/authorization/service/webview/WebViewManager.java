/*
 * Configures a WebView for a login page and drives the JavaScript that watches and fills its form.
 * configureWebView must run first: it applies settings, registers the androidCallback bridge, and
 * installs a client that injects the scripts after every page load and then reports the URL.
 * fillFields and isFieldsExists assume a loaded page where that setup has already run. Submit and
 * subscribe events come from the page through JsCallbackInterface and go back to mHandler.
 */
package com.valnevex.authorization.service.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnevex.authorization.model.Credentials;
import com.valnevex.authorization.model.InputItem;

public class WebViewManager {

    public WebView mWebView;
    public WebViewCallbackHandler mHandler;

    public String mJsPrefix = "javascript:";

    public WebViewManager(WebView webView, WebViewCallbackHandler handler) {
        mWebView = webView;
        mHandler = handler;
    }

    private void setupJsCallback() {
        // The name androidCallback must match the one passed to subscribeOnSubmitScript and the
        // one removed in configureWebView, or page callbacks cannot reach mHandler.
        mWebView.addJavascriptInterface(new JsCallbackInterface(new JsCallbackHandler() {
            @Override
            public void onSubmit(String username, String password) {
                mHandler.onSubmit(username, password);
            }

            @Override
            public void onSubscribe() {
                mHandler.onSubscribe();
            }
        }), "androidCallback");
    }

    private void setupScripts(Context context, InputItem username, InputItem password) {
        // Setup runs before the subscribe script because that script calls the global the setup
        // creates; when the asset is missing, only the subscribe and focus scripts are evaluated.
        JSScripts.setupScript(context, username, password).ifPresent(script -> {
            mWebView.evaluateJavascript(mJsPrefix + script, null);
        });
        String subscribeScript = JSScripts.subscribeOnSubmitScript("androidCallback");
        mWebView.evaluateJavascript(mJsPrefix + subscribeScript, null);

        String overWriteFocusScript = JSScripts.overWriteFocus();
        mWebView.evaluateJavascript(mJsPrefix + overWriteFocusScript, null);
    }

    private void setupSettings() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    public void configureWebView(Activity activity, InputItem username, InputItem password) {
        // Remote debugging of web contents is turned on only for a debuggable build of the app.
        WebView.setWebContentsDebuggingEnabled(
                (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setupSettings();
        // Zero leaves the initial scale to the WebView's default, together with the overview and
        // wide-viewport settings.
        mWebView.setInitialScale(0);
        setupJsCallback();
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs for every finished page, so the scripts are injected again after each
            // navigation replaces the page's JavaScript state; the handler gets the URL after they
            // are queued.
            @Override
            public void onPageFinished(WebView view, String url) {
                //load the javascript code after the loading has finished
                setupScripts(activity, username, password);
                mHandler.onPageLoaded(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                final Uri uri = request.getUrl();
                // Mail and phone links go to other apps, and a missing app is ignored; every other
                // URL loads in this same WebView.
                if (uri.toString().startsWith("mailto:")) {
                    final Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    try {
                        activity.startActivity(sendMailIntent);
                    } catch (ActivityNotFoundException ignored) {
                        // no mail client available
                    }
                } else if (uri.toString().startsWith("tel:")) {
                    final Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                    try {
                        activity.startActivity(callIntent);
                    } catch (ActivityNotFoundException ignored) {
                        // no dialer available
                    }
                } else {
                    webView.loadUrl(uri.toString());
                }
                // Returning true in every branch stops the WebView from navigating by itself; only
                // the loadUrl call above navigates.
                return true;
            }
        });
        
        // The lifecycle handler gets this activity and a callback that removes the androidCallback
        // bridge.
        activity.getApplication()
                .registerActivityLifecycleCallbacks(new ActivityLifecycleHandler(activity,
                        () -> mWebView.removeJavascriptInterface("androidCallback")));
    }

    public void fillFields(Credentials credentials) {
        String script = JSScripts.fillFieldsScript(credentials);
        mWebView.evaluateJavascript(mJsPrefix + script, null);
    }

    public void isFieldsExists(ValueCallback<Boolean> callback) {
        String script = JSScripts.isFieldsExists();
        // The result arrives as a JSON string, and Boolean.valueOf returns true only for "true" in
        // any case, so "null" or an error value is reported as false.
        mWebView.evaluateJavascript(mJsPrefix + script, value -> {
            callback.onReceiveValue(Boolean.valueOf(value));
        });
    }
}
