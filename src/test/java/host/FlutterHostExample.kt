package host

import android.os.Bundle
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The Flutter host app's start with a calls file (see README): one call a line,
 * `channel method [JSON arguments]`; blank lines and lines starting with # are skipped.
 * Prints each call's reply and each call that native code makes to Dart.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h2000dp")
class FlutterHostExample {

    @Test
    fun run() {
        val file = System.getProperty("calls") ?: error("give the calls file with -Dcalls=<path>")
        // -DlicenseKey=<key> puts a licence key into the app's manifest meta-data, where the SDK reads it
        System.getProperty("licenseKey")?.let { setLicenseKeyMetaData(it) }
        val dart = DartSide()
        ShadowLog.getLogsForTag("AppComponent").forEach { println("log ${it.msg}") }
        val host = HostSide(dart)
        val camera = CameraViewHost(dart)
        var printed = 0
        File(file).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val parts = line.split(Regex("\\s+"), limit = 3)
            println("> $line")
            if (parts[0] == "host") {
                val argument = parts.getOrElse(2) { "" }
                (if (parts[1] == "camera") camera.run(argument) else host.run(parts[1], argument)).forEach { println("< $it") }
            } else {
                val arguments = DartSide.fromJson(parts.getOrElse(2) { "" })
                println("< ${dart.call(parts[0], parts[1], arguments)}")
            }
            dart.callsFromNative.drop(printed).forEach { println("<< from native: $it") }
            printed = dart.callsFromNative.size
        }
        host.close()
    }

    companion object {
        /** Sets the manifest meta-data GALLERO_SDK_LICENSE_KEY of the app under test (before its start). */
        fun setLicenseKeyMetaData(key: String) {
            val app = RuntimeEnvironment.getApplication()
            val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo
            info.metaData = (info.metaData ?: Bundle()).apply { putString("GALLERO_SDK_LICENSE_KEY", key) }
        }
    }
}
