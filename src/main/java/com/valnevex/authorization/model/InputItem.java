/*
 * Pairs an attribute name with a value and serves as the username and password field descriptors
 * given to WebViewManager.configureWebView; it is Serializable so it can travel inside
 * AuthorizationConfiguration as an Intent extra.
 */
package com.valnevex.authorization.model;

import java.io.Serializable;

public class InputItem implements Serializable {
    public String mAttributeName;
    public String mAttributeValue;

    public InputItem(String attributeName, String attributeValue) {
        this.mAttributeName = attributeName;
        this.mAttributeValue = attributeValue;
    }

    //region Getters
    public String getAttributeName() {
        return mAttributeName;
    }

    public String getAttributeValue() {
        return mAttributeValue;
    }
    //endregion
}
