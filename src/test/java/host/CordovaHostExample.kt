package host

import org.json.JSONArray
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The Cordova host app's start with an execs file (see README): one exec a line,
 * `service action [JSON arguments array]`; blank lines and lines starting with # are skipped;
 * `${server}` stands for the login pages' stand-in server; `host <command>` lines play the user on
 * the capture screen (see [JsSide.host]). Prints each plugin result (and whether the image files
 * it names exist), and what the host did for the app meanwhile (screens, pages).
 * Options: -Ddebuggable=false starts a non-debuggable app (a debuggable one is closed by the
 * Security plugin at start); -Dfingerprint=true gives the device a fingerprint sensor;
 * -Dimage=<file> is what the device's back camera sees (default examples/page.png).
 */
@RunWith(RobolectricTestRunner::class)
class CordovaHostExample {

    @Test
    fun run() {
        val file = System.getProperty("execs") ?: error("give the execs file with -Dexecs=<path>")
        val debuggable = System.getProperty("debuggable", "true").toBoolean()
        LoginPages().use { pages ->
            val image = File(System.getProperty("image", "examples/page.png"))
            val js = JsSide(debuggable, System.getProperty("fingerprint", "false").toBoolean(), image)
            println("started ch.swica.dip.MainActivity (debuggable: $debuggable)")
            if (js.closed) {
                println("the app closed itself at start (Security: debuggable build); nothing to exec")
                return
            }
            var shown = 0
            File(file).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                val parts = line.replace("\${server}", pages.url).split(Regex("\\s+"), limit = 3)
                println("> ${parts.joinToString(" ")}")
                val results = if (parts[0] == "host") {
                    js.host(parts[1]).forEach { println("  $it") }
                    js.settle()
                } else js.exec(parts[0], parts[1], parts.getOrElse(2) { "[]" })
                js.events.drop(shown).forEach { println("  . $it") }
                shown = js.events.size
                results.forEach { result ->
                    println("< $result")
                    imagePaths(result.message).forEach { println("  . $it: " + if (File(it).isFile) "file exists" else "no file") }
                }
            }
        }
    }

    /** The image paths of a capture result (a JSON string holding [{imagePath, fullImagePath}]). */
    private fun imagePaths(message: String): List<String> = runCatching {
        val pages = JSONArray(JSONTokener(message).nextValue() as String)
        (0 until pages.length()).flatMap { pages.getJSONObject(it).run { listOf(getString("imagePath"), getString("fullImagePath")) } }
    }.getOrDefault(emptyList())
}
