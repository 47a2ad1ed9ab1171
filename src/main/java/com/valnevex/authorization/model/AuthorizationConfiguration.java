/*
 * Plain Serializable holder for how the authorization screen is set up: a start URL, a list of
 * close URLs, the username and password field descriptors, a language, a close-button flag and an
 * alert button color. AuthorizationActivity reads it from the "authorizationConfiguration" Intent
 * extra and passes it to the presenter builder. The activity also gives the color to its
 * AlertManager. Every field is public and set once by the constructor, which stores the list as
 * given rather than copying it.
 */
package com.valnevex.authorization.model;

import java.io.Serializable;
import java.util.List;

public class AuthorizationConfiguration implements Serializable {

    public String mOpenUrl;
    public List<String> mCloseUrls;
    public InputItem mUsernameInput;
    public InputItem mPasswordInput;
    public String mLanguage;
    public boolean mCloseButton;
    public String mButtonsColor;

    public AuthorizationConfiguration(String openUrl,
                                      List<String> closeUrls,
                                      InputItem usernameInput,
                                      InputItem passwordInput,
                                      String language,
                                      boolean closeButton,
                                      String buttonsColor) {
        mOpenUrl = openUrl;
        mCloseUrls = closeUrls;
        mUsernameInput = usernameInput;
        mPasswordInput = passwordInput;
        mLanguage = language;
        mCloseButton = closeButton;
        mButtonsColor = buttonsColor;
    }

    //region Getters
    public String getButtonsColor() {
        return mButtonsColor;
    }

    public List<String> getCloseUrls() {
        return mCloseUrls;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public InputItem getPasswordInput() {
        return mPasswordInput;
    }

    public InputItem getUsernameInput() {
        return mUsernameInput;
    }

    public boolean isCloseButton() {
        return mCloseButton;
    }
    //endregion

}
