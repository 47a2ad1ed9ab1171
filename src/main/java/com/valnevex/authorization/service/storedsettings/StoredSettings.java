/*
 * Persists the fingerprint-enabled flag in a private SharedPreferences file named StoredSettings,
 * under fingerprintEnabledKey.
 */
package com.valnevex.authorization.service.storedsettings;

import android.content.Context;
import android.content.SharedPreferences;

public class StoredSettings {

    public String fingerprintEnabledKey = "fingerprintEnabled";

    public SharedPreferences mPreferences;

    public StoredSettings(Context context) {
        mPreferences = context.getSharedPreferences("StoredSettings", Context.MODE_PRIVATE);
    }

    public boolean getFingerprintEnabled() {
        // Returns true until a value has been stored.
        return mPreferences.getBoolean(fingerprintEnabledKey, true);
    }

    public void setFingerprintEnabled(boolean enabled) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        mPreferences.edit().putBoolean(fingerprintEnabledKey, enabled).apply();
    }
}
