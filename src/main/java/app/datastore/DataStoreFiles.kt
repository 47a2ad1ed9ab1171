/*
 * Maps a DataStore name to its file in the DataStore directory, so "settings" becomes
 * "settings.preferences_pb".
 */
package app.datastore

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File = this.dataStoreFile("$name.preferences_pb")
