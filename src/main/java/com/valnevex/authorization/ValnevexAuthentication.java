/*
 * Bridges JavaScript calls from Cordova to a native authorization screen and to stored biometric
 * settings. execute routes each action name to a private handler. open validates the options JSON,
 * fills in defaults, packs them into an AuthorizationConfiguration and launches
 * AuthorizationActivity for a result. The callback of that open call is kept in
 * openCallbackContext until onActivityResult answers it with a result flag and the web view URL,
 * then clears it. The biometric actions read or write a flag through StoredSettings, or query
 * BiometricManager, and answer right away.
 */
package com.valnevex.authorization;

import android.app.Activity;
import android.content.Intent;

import com.valnevex.authorization.constants.Constants;
import com.valnevex.authorization.model.AuthorizationConfiguration;
import com.valnevex.authorization.model.InputItem;
import com.valnevex.authorization.modules.authorization.AuthorizationActivity;
import com.valnevex.authorization.service.biometric.BiometricManager;
import com.valnevex.authorization.service.storedsettings.StoredSettings;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValnevexAuthentication extends CordovaPlugin {

    /**
     * Fallbacks used by open when formSelectorsOptions omits a selector part. By default the
     * username field is matched by attribute id=username and the password field by id=password.
     */
    public static final String DEFAULT_USERNAME_ATTRIBUTE_NAME = "id";
    public static final String DEFAULT_USERNAME_ATTRIBUTE_VALUE = "username";
    public static final String DEFAULT_PASSWORD_ATTRIBUTE_NAME = "id";
    public static final String DEFAULT_PASSWORD_ATTRIBUTE_VALUE = "password";
    public static final String DEFAULT_LANGUAGE = "en";

    public static final String DEFAULT_BUTTONS_COLOR = "#000000";

    /**
     * Keys of the JSON objects returned by isBiometricEnabled and isHardwareEnabled.
     */
    public static final String IS_BIOMETRIC_ENABLED_KEY = "isBiometricEnabled";
    public static final String IS_HARDWARE_ENABLED_KEY = "isHardwareEnabled";

    /**
     * Keys of the JSON object sent back to the open call. result is true only for
     * Activity.RESULT_OK, and url holds the web view URL or an empty string.
     */
    public static final String RESULT_KEY = "result";
    public static final String URL_KEY = "url";

    /**
     * Action names accepted by execute; the match is exact and case-sensitive, and any other name
     * makes execute return false.
     */
    public static final String OPEN_ACTION = "open";
    public static final String CLOSE_ACTION = "close";
    public static final String ENABLE_BIOMETRIC_ACTION = "enableBiometric";
    public static final String DISABLE_BIOMETRIC_ACTION = "disableBiometric";
    public static final String IS_BIOMETRIC_ENABLED_ACTION = "isBiometricEnabled";
    public static final String IS_HARDWARE_ENABLED_ACTION = "isHardwareEnabled";

    /**
     * Keys read from the options object passed as the first argument of open.
     */
    public static final String INITIAL_URL_KEY = "initialUrl";
    public static final String CLOSE_URL_KEY = "closeUrl";
    public static final String LANGUAGE_KEY = "language";
    public static final String CLOSE_BUTTON_KEY = "closeButton";
    public static final String BUTTONS_COLOR_KEY = "buttonsColor";

    /**
     * Nested keys, so that formSelectorsOptions.userNameSelector.attributeName, for example,
     * overrides the username attribute name.
     */
    public static final String USERNAME_SELECTOR_KEY = "userNameSelector";
    public static final String PASSWORD_SELECTOR_KEY = "passwordSelector";
    public static final String FORM_SELECTORS_OPTIONS_KEY = "formSelectorsOptions";
    public static final String ATTRIBUTE_NAME_KEY = "attributeName";
    public static final String ATTRIBUTE_VALUE_KEY = "attributeValue";

    /**
     * Error codes passed to callbackContext.error. The two URL codes come from the checks in open,
     * and the general one from a failed JSON build.
     */
    public static final int INITIAL_URL_MISSING = 602;
    public static final int CLOSE_URL_MISSING = 603;
    public static final int GENERAL_MISSING = 600;

    /**
     * Request code used to start AuthorizationActivity; onActivityResult ignores results carrying
     * any other code.
     */
    public static final int AUTHORIZATION_ACTIVITY_REQUEST_CODE = 102;

    /**
     * Callback of the pending open call. It is set on the UI thread after the activity is started
     * and reset to null once its result is sent, so a result that arrives with no open pending is
     * dropped.
     */
    public CallbackContext openCallbackContext;

    /**
     * Reads options from args[0] and fails early with INITIAL_URL_MISSING or CLOSE_URL_MISSING.
     * Otherwise it replaces each absent optional value with its default before starting the
     * activity.
     */
    private void open(JSONArray args, final CallbackContext callbackContext) {

        JSONObject options = args.optJSONObject(0);

        // The null fallback is what makes an absent key detectable here.
        String initialUrl = options.optString(INITIAL_URL_KEY, null);
        if (initialUrl == null) {
            callbackContext.error(ValnevexAuthentication.INITIAL_URL_MISSING);
            return;
        }

        JSONArray closeUrlsJSONArray = options.optJSONArray(CLOSE_URL_KEY);
        ArrayList<String> closeUrls = new ArrayList<>();
        if (closeUrlsJSONArray != null) {
            for (int i = 0; i < closeUrlsJSONArray.length(); i++) {
                String url = closeUrlsJSONArray.optString(i);
                if (url != null) {
                    closeUrls.add(url);
                }
            }
        }
        // An absent closeUrl key and an empty array both end here, so at least one close URL is
        // required.
        if (closeUrls.isEmpty()) {
            callbackContext.error(ValnevexAuthentication.CLOSE_URL_MISSING);
            return;
        }

        String language = options.optString(LANGUAGE_KEY, null);
        if (language == null) {
            language = DEFAULT_LANGUAGE;
        }

        // optBoolean yields false when the key is absent or is not a boolean.
        Boolean closeButton = options.optBoolean(CLOSE_BUTTON_KEY);

        // Without a fallback argument, optString yields an empty string for an absent key, and the
        // check below maps that to black.
        String buttonsColor = options.optString(BUTTONS_COLOR_KEY);
        if (buttonsColor == null || buttonsColor.equals("")) {
            buttonsColor = DEFAULT_BUTTONS_COLOR;
        }

        String usernameSelectorAttributeName = getSelectorValue(options, USERNAME_SELECTOR_KEY, ATTRIBUTE_NAME_KEY);
        if (usernameSelectorAttributeName == null) {
            usernameSelectorAttributeName = DEFAULT_USERNAME_ATTRIBUTE_NAME;
        }
        String usernameSelectorAttributeValue = getSelectorValue(options, USERNAME_SELECTOR_KEY, ATTRIBUTE_VALUE_KEY);
        if (usernameSelectorAttributeValue == null) {
            usernameSelectorAttributeValue = DEFAULT_USERNAME_ATTRIBUTE_VALUE;
        }

        String passwordSelectorAttributeName = getSelectorValue(options, PASSWORD_SELECTOR_KEY, ATTRIBUTE_NAME_KEY);
        if (passwordSelectorAttributeName == null) {
            passwordSelectorAttributeName = DEFAULT_PASSWORD_ATTRIBUTE_NAME;
        }
        String passwordSelectorAttributeValue = getSelectorValue(options, PASSWORD_SELECTOR_KEY, ATTRIBUTE_VALUE_KEY);
        if (passwordSelectorAttributeValue == null) {
            passwordSelectorAttributeValue = DEFAULT_PASSWORD_ATTRIBUTE_VALUE;
        }

        InputItem userName = new InputItem(usernameSelectorAttributeName, usernameSelectorAttributeValue);
        InputItem password = new InputItem(passwordSelectorAttributeName, passwordSelectorAttributeValue);

        final AuthorizationConfiguration authorizationConfiguration = new AuthorizationConfiguration(
                initialUrl,
                closeUrls,
                userName,
                password,
                language,
                closeButton,
                buttonsColor);

        // The activity is started on the UI thread. setActivityResultCallback routes its result
        // back to this plugin's onActivityResult.
        cordova.getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(cordova.getActivity(), AuthorizationActivity.class);
            intent.putExtra(Constants.AUTHORIZATION_CONFIGURATION_EXTRA_KEY, authorizationConfiguration);

            cordova.setActivityResultCallback(ValnevexAuthentication.this);
            cordova.getActivity().startActivityForResult(intent, AUTHORIZATION_ACTIVITY_REQUEST_CODE);

            openCallbackContext = callbackContext;

        });
    }

    /**
     * Returns null when formSelectorsOptions, the given selector object or the item key itself is
     * absent.
     */
    private String getSelectorValue(JSONObject options, String selectorKey, String itemKey) {
        // For selectorKey passwordSelector and itemKey attributeValue, this walks
        // options.formSelectorsOptions.passwordSelector.attributeValue.
        JSONObject formSelectorsOptions = options.optJSONObject(FORM_SELECTORS_OPTIONS_KEY);
        if (formSelectorsOptions == null) return null;
        JSONObject selectors = formSelectorsOptions.optJSONObject(selectorKey);
        if (selectors == null) return null;
        return selectors.optString(itemKey, null);
    }

    /**
     * Runs closeIfOpened on the UI thread and then reports success whatever that call found.
     */
    private void close(final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(() -> {
            AuthorizationActivity.closeIfOpened();
            callbackContext.success();
        });
    }

    /**
     * Persists the biometric flag as on. A fresh StoredSettings is built from the Cordova context
     * on each call, so the plugin itself keeps no copy of the flag.
     */
    private void enableFingerprint(final CallbackContext callbackContext) {
        final StoredSettings storedSettings = new StoredSettings(cordova.getContext());
        storedSettings.setFingerprintEnabled(true);
        callbackContext.success();
    }

    /**
     * Same as enableFingerprint but stores false.
     */
    private void disableFingerprint(final CallbackContext callbackContext) {
        final StoredSettings storedSettings = new StoredSettings(cordova.getContext());
        storedSettings.setFingerprintEnabled(false);
        callbackContext.success();
    }

    /**
     * Answers with {isBiometricEnabled: stored flag}. GENERAL_MISSING is sent only if building the
     * JSON fails.
     */
    private void isBiometricEnabled(final CallbackContext callbackContext) {
        final StoredSettings storedSettings = new StoredSettings(cordova.getContext());
        try {
            final JSONObject result = new JSONObject();
            result.put(IS_BIOMETRIC_ENABLED_KEY, storedSettings.getFingerprintEnabled());
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            callbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            callbackContext.error(GENERAL_MISSING);
        }
    }

    /**
     * Answers with {isHardwareEnabled: flag}, taken from a BiometricManager built for the current
     * activity.
     */
    private void isHardwareEnabled(final CallbackContext callbackContext) {
        final BiometricManager biometricManager = new BiometricManager.BiometricBuilder(cordova.getActivity()).build();
        try {
            final JSONObject result = new JSONObject();
            result.put(IS_HARDWARE_ENABLED_KEY, biometricManager.isHardwareSupported());
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            callbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            callbackContext.error(GENERAL_MISSING);
        }
    }

    /**
     * Sends the outcome to the stored open callback, e.g. {result: true, url: "..."} after
     * RESULT_OK. The url is empty when data is null or lacks the extra. openCallbackContext must
     * be set, which onActivityResult checks before calling this.
     */
    private void sendResult(boolean result, Intent data) {
        try {
            String webviewUrl = "";
            if (data != null && data.hasExtra(Constants.WEBVIEW_URL_KEY)) {
                webviewUrl = data.getStringExtra(Constants.WEBVIEW_URL_KEY);
            }
            final JSONObject json = new JSONObject();
            json.put(RESULT_KEY, result);
            json.put(URL_KEY, webviewUrl);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, json);
            openCallbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            openCallbackContext.error(GENERAL_MISSING);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals(OPEN_ACTION)) {
            open(args, callbackContext);
            return true;
        }
        if (action.equals(CLOSE_ACTION)) {
            close(callbackContext);
            return true;
        }
        if (action.equals(ENABLE_BIOMETRIC_ACTION)) {
            enableFingerprint(callbackContext);
            return true;
        }
        if (action.equals(DISABLE_BIOMETRIC_ACTION)) {
            disableFingerprint(callbackContext);
            return true;
        }
        if (action.equals(IS_BIOMETRIC_ENABLED_ACTION)) {
            isBiometricEnabled(callbackContext);
            return true;
        }
        if (action.equals(IS_HARDWARE_ENABLED_ACTION)) {
            isHardwareEnabled(callbackContext);
            return true;
        }
        // Returning false tells Cordova that this plugin does not handle the action.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (openCallbackContext == null) {
            return;
        }

        if (requestCode == AUTHORIZATION_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                sendResult(true, data);
            } else {
                sendResult(false, data);
            }
            // Cleared so that the same callback is never answered twice.
            openCallbackContext = null;
        }
        // Reached for every request code, but only while an open callback is pending.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
