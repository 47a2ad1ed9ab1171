package host

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import ch.ti8m.vk.vicsdk.QrScanActivity
import ch.ti8m.vk.vicsdk.VicSettings
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.time.Duration

/**
 * The host's side of the screens that native code shows: calls-file lines `host <command> [argument]`
 * start the card-server stand-in (`card-server <table file>`) or a check-in desk's callback
 * (`callback <HTTP status>`), print what the screen shows (`show`), tap a view by its id name
 * (`tap <id>`) and hand a scanned QR code to the QR screen (`qr <text>`, `$callback` = the callback's
 * URL). Activities that native code starts are started here and become the screen.
 */
class HostSide(private val dart: DartSide) : AutoCloseable {
    private val screens = ArrayDeque<Activity>()
    private var cardServer: VicCardServer? = null
    private var callback: MockWebServer? = null

    /** The activity on top: the last one started that is not finished, else the Flutter host's. */
    val screen: Activity
        get() {
            while (screens.isNotEmpty() && screens.last().isFinishing) screens.removeLast()
            return screens.lastOrNull() ?: dart.activity
        }

    fun run(command: String, argument: String): List<String> = when (command) {
        "card-server" -> {
            cardServer?.close()
            val server = VicCardServer.fromFile(argument).also { cardServer = it }
            VicSettings.apiBaseUrl = server.baseUrl
            listOf("card server at ${server.baseUrl}")
        }
        "callback" -> {
            callback?.shutdown()
            val server = MockWebServer().also { callback = it }
            server.enqueue(MockResponse().setResponseCode(argument.toInt()))
            server.start(InetAddress.getLoopbackAddress(), 0)
            listOf("callback at ${server.url("/checkin")} answers ${argument.toInt()}")
        }
        "show" -> settle().let { texts(screen) }
        "tap" -> {
            settle()
            val view = find(screen.window.decorView, argument)
            if (view == null) listOf("no view $argument on ${screen.javaClass.simpleName}") else {
                view.performClick()
                listOf("tapped $argument") + afterAction()
            }
        }
        "qr" -> {
            val scanner = screen as? QrScanActivity
            if (scanner == null) listOf("no QR screen") else {
                val url = callback?.url("/checkin")?.toString() ?: ""
                listOf("scanned: " + scanner.onQrCodeScanned(argument.replace("\$callback", url))) + afterAction()
            }
        }
        "file-pages" -> listOf(dart.sdkPages.filePages())
        "page-files" -> dart.sdkPages.pageFiles(argument)
        "ocr-data" -> listOf(SdkPages.installOcrData(argument))
        else -> listOf("unknown host command $command")
    }

    private fun afterAction(): List<String> {
        val out = mutableListOf<String>()
        startNext(out)
        settle()
        startNext(out)
        callback?.let { server ->
            server.takeRequest(0, java.util.concurrent.TimeUnit.MILLISECONDS)?.let {
                out += "callback got ${it.method} ${it.path} ${it.body.readUtf8().take(24)}..."
            }
        }
        return out
    }

    private fun startNext(out: MutableList<String>) {
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screens.addLast(Robolectric.buildActivity(type, intent).setup().get())
            out += "started ${type.simpleName}"
        }
    }

    /** Runs the main looper (and lets background calls finish) until the screen's texts stay the same. */
    fun settle(timeoutMs: Long = 15_000) {
        val end = System.currentTimeMillis() + timeoutMs
        var last = emptyList<String>()
        var stable = 0
        while ((stable < 8 || last.any { it.endsWith("[busy]") }) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(25)
            val now = texts(screen)
            stable = if (now == last) stable + 1 else 0
            last = now
        }
    }

    override fun close() {
        cardServer?.close()
        callback?.shutdown()
        VicSettings.apiBaseUrl = null
    }

    companion object {
        /** What the activity shows: each shown text (with its colour) and image (by resource name). */
        fun texts(activity: Activity): List<String> {
            val out = mutableListOf("screen ${activity.javaClass.simpleName}")
            walk(activity.window.decorView, out)
            return out
        }

        private fun walk(view: View, out: MutableList<String>) {
            if (view.visibility != View.VISIBLE || !view.getGlobalVisibleRect(android.graphics.Rect())) return
            val name = if (view.id ushr 24 == 0x7f) {
                runCatching { view.resources.getResourceEntryName(view.id) + ": " }.getOrDefault("")
            } else ""
            when (view) {
                is ProgressBar -> out += "  $name[busy]"
                is TextView -> if (view.text.isNotBlank()) {
                    out += "  $name${view.text} (${String.format("#%06X", 0xFFFFFF and view.currentTextColor)})"
                }
                is ImageView -> view.drawable?.let { shadowOf(it).createdFromResId }?.let {
                    out += "  $name[image${if (it > 0) " " + view.resources.getResourceEntryName(it) else ""}]"
                }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), out)
        }

        fun find(root: View, idName: String): View? {
            val id = root.resources.getIdentifier(idName, "id", root.context.packageName)
            return if (id == 0) null else findShown(root, id)
        }

        private fun findShown(view: View, id: Int): View? {
            if (view.visibility != View.VISIBLE) return null
            if (view.id == id) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) findShown(view.getChildAt(i), id)?.let { return it }
            return null
        }
    }
}
