/*
 * Values go in as Gson JSON and come back as raw text, so the caller parses them with the matching
 * type.
 */
package ch.ti8m.vk.vicsdk.utils

import android.content.Context
import com.google.gson.Gson

/**
 * Keeps the SDK's data (cards, check-ins) as JSON texts in private shared preferences.
 */
class StorageService(context: Context) {
    private val prefs = context.getSharedPreferences("vicsdk.storage", Context.MODE_PRIVATE)

    /** The JSON text stored under the key, or null. */
    fun get(key: String): String? = prefs.getString(key, null)

    fun store(key: String, value: Any) {
        prefs.edit().putString(key, Gson().toJson(value)).apply()
    }

    fun clear() {
        // Removes every key of this preference file only.
        prefs.edit().clear().apply()
    }
}
