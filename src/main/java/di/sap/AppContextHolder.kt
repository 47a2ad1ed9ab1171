/*
 * Holds one process-wide application context and SapManager, set together by initialize and read
 * back by the getters, which throw IllegalStateException until initialize has run.
 * createSapManager builds a SapManager, looks for a license key first in the default shared
 * preferences and then in the application's manifest meta-data, logs only whether a key was found,
 * and initializes the manager with it, possibly null. initialize and getSapManager are
 * synchronized on this object, while getAppContext is not.
 */
package di.sap

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.BaseBundle
import android.preference.PreferenceManager
import io.gallero.sap.SapManager
import logging.AppLogger

@SuppressLint("StaticFieldLeak")
object AppContextHolder {

    private var appContext: Context? = null

    private var sapManager: SapManager? = null

    fun createSapManager(context: Context): SapManager {
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        val sapManager = SapManager()
        // A key present in preferences wins over the manifest, even if its stored value is empty.
        val licenseKey = if (defaultPreferences.contains("GALLERO_SDK_LICENSE_KEY") ) {
            defaultPreferences.getString("GALLERO_SDK_LICENSE_KEY", "")
        } else {
            var bundle: BaseBundle? = null

            // A failed package lookup leaves the bundle null, so the key falls back to null.
            try {
                val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                bundle = appInfo.metaData
            } catch (e: PackageManager.NameNotFoundException) {
                // no bundle
            }
            if (bundle != null && bundle.containsKey("GALLERO_SDK_LICENSE_KEY")) {
                bundle.getString("GALLERO_SDK_LICENSE_KEY")
            } else {
                null
            }
        }

        val logger = AppLogger.logger
        logger.logInformation("Gallero licensing", "Application ID: " + context.packageName)
        logger.logInformation("Gallero licensing", "License: " + if (licenseKey.isNullOrEmpty()) "not set" else "set")

        sapManager.initialize(context, licenseKey)

        return sapManager
    }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // The application context is stored rather than the passed one, so this static object
        // holds no activity.
        sapManager = createSapManager(context.applicationContext)
        appContext = context.applicationContext
    }

    fun getAppContext(): Context {
        return appContext ?: throw notInitializedException
    }

    @JvmStatic
    @Synchronized
    fun getSapManager(): SapManager {
        return sapManager ?: throw notInitializedException
    }

    /**
     * A new exception is built on each read.
     */
    private val notInitializedException: IllegalStateException
        get() = IllegalStateException("Gallero SDK is not initialized. Please use GalleroSDKInitializer or BarcodeGalleroSDKInitializer for the first SDK initialization.")
}
