/*
 * Stores a chosen language code in the default SharedPreferences and builds Contexts whose
 * resources use that language. The one-argument onAttach reads the stored code, falling back to
 * the current default locale's language. It applies that code only when the
 * "vicsdk.language.override" preference is true. setLocale saves the code first and then rebuilds
 * the configuration, and it also changes the process-wide default Locale.
 */
package ch.ti8m.vk.vicsdk

import android.annotation.TargetApi
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.preference.PreferenceManager
import java.util.Locale

object LocaleHelper {
    private const val SELECTED_LANGUAGE = "Locale.Helper.Selected.Language"

    /**
     * Reads the single locale field of the system configuration, the form used before the locale
     * list existed.
     */
    fun getDefaultSysLanguageLegacy(): String {
        return Resources.getSystem().configuration.locale.language
    }

    /**
     * Takes the first entry of the system locale list, i.e. the user's top preferred language.
     */
    fun getDefaultSysLanguage(): String {
        return Resources.getSystem().configuration.locales.get(0).language
    }

    fun getLanguage(context: Context): String? {
        val defaultLang = Locale.getDefault().language
        return getPersistedData(context, defaultLang)
    }

    fun onAttach(context: Context): Context {
        val defaultLanguage = Locale.getDefault().language
        val lang = getPersistedData(context, defaultLanguage)
        return if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("vicsdk.language.override", false)) setLocale(context, lang) else context
    }

    /**
     * Unlike the one-argument form, this applies the language without checking the override
     * preference.
     */
    fun onAttach(context: Context, defaultLanguage: String): Context {
        val lang = getPersistedData(context, defaultLanguage)
        return setLocale(context, lang)
    }

    fun setLocale(context: Context, language: String?): Context {
        // apply updates the in-memory preferences at once, so a later getPersistedData sees the
        // new value even before the disk write ends.
        persist(context, language)
        return updateResources(context, language)
    }

    private fun getPersistedData(context: Context, defaultLanguage: String?): String? {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage)
    }

    private fun persist(context: Context, language: String?) {
        val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putString(SELECTED_LANGUAGE, language)
        editor.apply()
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context, language: String?): Context {
        val locale: Locale
        // A null language becomes an empty code, which makes the root locale.
        locale = Locale(language ?: "")
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        // Callers must use the returned Context, since its resources carry the new locale.
        return context.createConfigurationContext(configuration)
    }

    /**
     * Changes the existing resources in place and returns the same context, instead of creating a
     * new one.
     */
    private fun updateResourcesLegacy(context: Context, language: String?): Context {
        val locale: Locale
        locale = Locale(language ?: "")
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
