/*
 * Reports disk space for a path read from the default shared preferences and passes the
 * measurement to the util memory-size functions.
 */
package io.gallero.sdk.persistence

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import util.getAvailableInternalMemorySize
import util.getTotalInternalMemorySize

internal class StorageSpaceAwareImpl(context: Context) : StorageSpaceAware {

    private lateinit var preferences: SharedPreferences

    /**
     * Held only until the preferences are loaded, then dropped so the instance no longer keeps the
     * context.
     */
    private var context: Context? = context

    private fun initPreferences() {
        // Loaded lazily on the first space query; after that context is null, so this branch must
        // not run again.
        if (!::preferences.isInitialized) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context!!)
            context = null
        }
    }

    override fun getAvailableDiskSpace(): Long {
        initPreferences()
        val path = preferences.getString("CUSTOM_SDK_FILES_PATH", "")!!
        return getAvailableInternalMemorySize(path)
    }

    override fun getTotalDiskSpace(): Long {
        initPreferences()
        val path = preferences.getString("CUSTOM_SDK_FILES_PATH", "")!!
        return getTotalInternalMemorySize(path)
    }

    override fun getUsedDiskSpace(): Long {
        // Total and available space are read in two separate calls, so the difference spans two
        // moments.
        return getTotalDiskSpace() - getAvailableDiskSpace()
    }
}
