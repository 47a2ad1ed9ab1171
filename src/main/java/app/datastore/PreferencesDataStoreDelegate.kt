/*
 * Implements the property delegate returned by create(). The first read builds one preferences
 * DataStore from the application context, the migrations, the corruption handler and the scope,
 * and every later read returns that same instance whatever Context it is read through.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Lazily creates the preferences DataStore for the application context and caches it.
 */
internal class PreferencesDataStoreDelegate internal constructor(
    private val fileName: String,
    private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
    private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

    /**
     * Guards creation, so two threads that read the property at the same time build only one
     * DataStore.
     */
    private val lock = Any()
    /**
     * Volatile lets the unsynchronized fast path see an instance that was assigned inside the
     * lock.
     */
    @Volatile
    private var cachedDataStore: DataStore<Preferences>? = null

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        return cachedDataStore ?: synchronized(lock) {
            if (cachedDataStore == null) {
                // The migrations and the file path are both built from the application context,
                // not from the Context the property was read on.
                val applicationContext = thisRef.applicationContext
                cachedDataStore = PreferenceDataStoreFactory.create(
                    corruptionHandler = corruptionHandler,
                    migrations = produceMigrations(applicationContext),
                    scope = scope
                ) { applicationContext.preferencesFile(fileName) }
            }
            // This cannot be null here, because the branch above assigned it while holding the
            // same lock.
            cachedDataStore!!
        }
    }
}
