package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The Cordova host app's start with an execs file (see README): one exec a line,
 * `service action [JSON arguments array]`; blank lines and lines starting with # are skipped;
 * `${server}` stands for the login pages' stand-in server. Prints each plugin result, and what
 * the host did for the app meanwhile (screens, pages).
 * Options: -Ddebuggable=false starts a non-debuggable app (a debuggable one is closed by the
 * Security plugin at start); -Dfingerprint=true gives the device a fingerprint sensor.
 */
@RunWith(RobolectricTestRunner::class)
class CordovaHostExample {

    @Test
    fun run() {
        val file = System.getProperty("execs") ?: error("give the execs file with -Dexecs=<path>")
        val debuggable = System.getProperty("debuggable", "true").toBoolean()
        LoginPages().use { pages ->
            val js = JsSide(debuggable, System.getProperty("fingerprint", "false").toBoolean())
            println("started ch.swica.dip.MainActivity (debuggable: $debuggable)")
            if (js.closed) {
                println("the app closed itself at start (Security: debuggable build); nothing to exec")
                return
            }
            var shown = 0
            File(file).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                val parts = line.replace("\${server}", pages.url).split(Regex("\\s+"), limit = 3)
                println("> ${parts.joinToString(" ")}")
                val results = js.exec(parts[0], parts[1], parts.getOrElse(2) { "[]" })
                js.events.drop(shown).forEach { println("  . $it") }
                shown = js.events.size
                results.forEach { println("< $it") }
            }
        }
    }
}
