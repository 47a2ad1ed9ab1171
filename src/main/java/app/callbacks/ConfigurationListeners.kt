/*
 * Contract for registering and unregistering Consumer callbacks that receive the new Configuration
 * when the configuration changes.
 */
package app.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigurationListeners {

    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)
    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
