/*
 * Produces JavaScript source for the login page. setupScript joins a bundled asset with code that
 * creates a global authenticationPluginFormControl, and the other builders return one-line calls
 * on that global, so setup must be evaluated in a page before any of them. Credentials are escaped
 * before they go into single-quoted literals. overWriteFocus works on its own and replaces the
 * page's focus method.
 */
package com.valnevex.authorization.service.webview;

import android.content.Context;

import com.valnevex.authorization.model.Credentials;
import com.valnevex.authorization.model.InputItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Optional;

public class JSScripts {

    /**
     * Reads an asset and rejoins its lines with newline characters. Lines a and b give a, newline,
     * b, with no trailing newline; CRLF endings come back as LF; an empty asset gives an empty
     * string. Any IOException, including a missing asset, gives an empty Optional.
     */
    public static Optional<String> loadAssetTextAsString(Context context, String name) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(name);
            in = new BufferedReader(new InputStreamReader(is));
            String str;
            boolean isFirst = true;
            while ((str = in.readLine()) != null) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    buf.append('\n');
                }
                buf.append(str);
            }
            return Optional.of(buf.toString());
        } catch (IOException e) {
            return Optional.empty();
        } finally {
            if (null != in) {
                // A failure while closing is ignored, so the read result stands.
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Optional<String> setupScript(Context context, InputItem username, InputItem password) {
        Optional<String> scriptFromFile = loadAssetTextAsString(context, "authenticationPluginFormControl.js");
        // Without the asset, the constructor used below would not exist, so nothing is produced.
        if (!scriptFromFile.isPresent()) {
            return Optional.empty();
        }

        String script =
                "let authenticationPluginFormControl = new AuthenticationPluginFormControl({\n" +
                "   username: {\n" +
                "       elementTag: 'input',\n" +
                "       attributeName: '" + username.getAttributeName() + "',\n" +
                "       attributeValue: '" + username.getAttributeValue() + "'\n" +
                "   },\n" +
                "   password: {\n" +
                "       elementTag: 'input',\n" +
                "       attributeName: '" + password.getAttributeName() + "',\n" +
                "       attributeValue: '" + password.getAttributeValue() + "'\n" +
                "   }\n" +
                "});\n";
        // The asset text comes first, so the class is defined before the new statement runs.
        return Optional.of(scriptFromFile.get() + "\n" + script);
    }

    public static String fillFieldsScript(Credentials credentials) {
        return  "authenticationPluginFormControl.fillFields(\n" +
                "   '" + escapeJsString(credentials.getUsername()) + "',\n" +
                "   '" + escapeJsString(credentials.getPassword()) + "'\n" +
                ");";
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first. Escaping quotes first would turn ' into \' and then
        // double that backslash, leaving a bare quote that ends the literal. Example: O'Brien
        // becomes O\'Brien.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    public static String subscribeOnSubmitScript(String androidCallbackName) {
        return "authenticationPluginFormControl.subscribeOnFormSubmit(\n" +
                "   '" + androidCallbackName + "'\n" +
                ");";
    }

    public static String isFieldsExists() {
        return "authenticationPluginFormControl.isFieldsExist();";
    }

    public static String overWriteFocus() {
        // Gives every element a focus method that only logs, so calls to focus() from the page no
        // longer move focus.
        return "HTMLElement.prototype.focus = function () {\n"
               + "   console.log('focus is overwritten');\n"
               + "};";
    }
}
