/*
 * Keeps a Context that copies a given context's configuration but uses a chosen language, and
 * reads string resources through it. The constructor builds the first such context, updateLanguage
 * rebuilds it later, and localized always reads from whichever one is current.
 */
package com.valnevex.authorization.service.localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocalizationService {

    public Context mConfigurationContext;

    public LocalizationService(Context context, String language) {
        Configuration newConfig = new Configuration(context.getResources().getConfiguration());
        newConfig.setLocale(new Locale(language));
        mConfigurationContext = context.createConfigurationContext(newConfig);
    }

    public String localized(int resId) {
        return mConfigurationContext.getText(resId).toString();
    }

    public void updateLanguage(Context context, String language) {
        Configuration newConfig = new Configuration(context.getResources().getConfiguration());
        newConfig.setLocale(new Locale(language));
        Context updatedContext = context.createConfigurationContext(newConfig);
        // A null result keeps the previous language instead of clearing the field.
        if (updatedContext != null) {
            mConfigurationContext = updatedContext;
        }
    }
}
