/*
 * Wraps an Application to expose its assets, its context and its default shared preferences. Each
 * getter reads from the wrapped application on every access, with no caching.
 */
package app.di.factory

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.preference.PreferenceManager

class AndroidEnvironment(val application: Application) {

    val assets: AssetManager get() = application.assets

    val context: Context get() = application

    val sharedPreferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(application)
}
