package host

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebResourceRequest
import android.webkit.WebView
import ch.swica.dip.MainActivity
import com.valnevex.authorization.constants.Constants
import com.valnevex.authorization.service.webview.JsCallbackInterface
import org.apache.cordova.CordovaWebView
import org.apache.cordova.ExposedJsApi
import org.apache.cordova.PluginResult
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.util.ReflectionHelpers
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plays the JavaScript side of the Cordova host app: starts [MainActivity], takes the bridge as
 * cordova.js does (the `gap_init:` prompt for the bridge secret, then the `_cordovaNative`
 * interface), execs plugin actions through it and decodes the plugin results it hands back.
 * The web views are shadows here, so the host also plays their navigation: the screens a plugin
 * starts for a result are started, their web view's pages are fetched from the real (loopback)
 * server and the web view client is told of each, the user signs in with [user]/[password] on a
 * page with a form, and a finished screen's result goes back to the app.
 *
 * @param debuggable the application's FLAG_DEBUGGABLE at start
 * @param fingerprintHardware what the device's fingerprint sensor shadow reports
 */
class JsSide(
    debuggable: Boolean = true,
    fingerprintHardware: Boolean = false,
    private val user: String = "demo",
    private val password: String = "secret",
) {
    init {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.flags = if (debuggable) app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        else app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
            .setIsHardwareDetected(fingerprintHardware)
    }

    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    val appView: CordovaWebView = ReflectionHelpers.getField(activity, "appView")

    /** True when the app closed itself while starting. */
    val closed: Boolean get() = activity.isFinishing

    /** What the host did on the app's behalf (screens, pages), in order. */
    val events = mutableListOf<String>()

    private val webView = appView.view as WebView
    private val bridge: ExposedJsApi
    private val secret: Int
    private var calls = 0
    private var screen: Screen? = null

    init {
        // The start page loads (cordova.js then asks for the bridge).
        val url = webView.url
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        val prompt = JsPromptResult(JsResult.ResultReceiver { })
        shadowOf(webView).webChromeClient.onJsPrompt(webView, url, "", "gap_init:0", prompt)
        secret = prompt.stringResult?.toIntOrNull() ?: error("the bridge gave no secret to $url")
        bridge = shadowOf(webView).getJavascriptInterface("_cordovaNative") as ExposedJsApi
    }

    /**
     * Execs [service].[action] with [args] (a JSON array) and returns the results that arrived
     * until nothing moved any more (a screen left open waits for the next exec).
     */
    fun exec(service: String, action: String, args: String = "[]"): List<Result> {
        val results = decode(bridge.exec(secret, service, action, service + ++calls, args)).toMutableList()
        do {
            shadowOf(Looper.getMainLooper()).idle()
            val moved = step()
            val arrived = decode(bridge.retrieveJsMessages(secret, false))
            results += arrived
        } while (moved || arrived.isNotEmpty())
        return results
    }

    /** One plugin result as cordova.js gets it. */
    data class Result(val callbackId: String, val status: String, val keepCallback: Boolean, val message: String) {
        override fun toString() = "$callbackId $status $message" + if (keepCallback) " (keep callback)" else ""
    }

    /** Moves the screen a plugin opened one step on; false when there was nothing to do. */
    private fun step(): Boolean {
        val started = shadowOf(activity).nextStartedActivityForResult
        if (started != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(started.intent.component!!.className) as Class<out Activity>
            screen = Screen(Robolectric.buildActivity(type, started.intent).setup(), started.intent)
            events += "screen ${type.simpleName} started (request ${started.requestCode})"
            return true
        }
        val open = screen ?: return false
        val activity = open.controller.get()
        if (activity.isFinishing) {
            val result = shadowOf(activity)
            events += "screen ${activity.javaClass.simpleName} finished: " +
                if (result.resultCode == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"
            shadowOf(this.activity).receiveResult(open.request, result.resultCode, result.resultIntent)
            open.controller.pause().stop().destroy()
            screen = null
            return true
        }
        return open.browse(activity)
    }

    private inner class Screen(val controller: ActivityController<out Activity>, val request: Intent) {
        private var shown: String? = null

        fun browse(activity: Activity): Boolean {
            val web = findWebView(activity.window.decorView) ?: return false
            val url = shadowOf(web).lastLoadedUrl
            if (url == null || url == shown) return false
            shown = url
            val page = fetch(url, null)
            events += "page $url: ${page.code}"
            if (page.location != null) {
                shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(URL(URL(url), page.location).toString()))
                return true
            }
            shadowOf(web).webViewClient.onPageFinished(web, url)
            val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(page.body)?.groupValues?.get(1)
            if (action != null && !activity.isFinishing) {
                // The user signs in: the page's injected script reports the submission, then the form is posted.
                (shadowOf(web).getJavascriptInterface(Constants.JS_CALLBACK_OBJECT_NAME) as? JsCallbackInterface)
                    ?.onSubmit(user, password)
                val target = URL(URL(url), action).toString()
                val answer = fetch(target, "username=${Uri.encode(user)}&password=${Uri.encode(password)}")
                events += "form posted to $target as $user: ${answer.code}"
                if (answer.location != null) {
                    shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request(URL(URL(target), answer.location).toString()))
                }
            }
            return true
        }
    }

    private class Page(val code: Int, val location: String?, val body: String)

    private fun fetch(url: String, form: String?): Page {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        if (form != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        val code = connection.responseCode
        val body = (if (code < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) } ?: ""
        return Page(code, connection.getHeaderField("Location"), body)
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        /** The native-to-JS message queue's encoding (as cordova.js decodes it): `<length> <message>` each. */
        fun decode(encoded: String?): List<Result> {
            val results = mutableListOf<Result>()
            var i = 0
            while (encoded != null && i < encoded.length && encoded[i] != '*') {
                val space = encoded.indexOf(' ', i)
                val end = space + 1 + encoded.substring(i, space).toInt()
                val message = encoded.substring(space + 1, end)
                i = end
                if (message[0] == 'J') {
                    results += Result("js", "EVAL", false, message.substring(1))
                    continue
                }
                val first = message.indexOf(' ')
                val second = message.indexOf(' ', first + 1)
                val status = PluginResult.Status.values()[message.substring(2, first).toInt()].name
                val payload = message.substring(second + 1)
                val value = when (payload.firstOrNull()) {
                    's' -> JSONObject.quote(payload.substring(1))
                    'n' -> payload.substring(1)
                    't' -> "true"
                    'f' -> "false"
                    'N' -> "null"
                    else -> payload
                }
                results += Result(message.substring(first + 1, second), status, message[1] == '1', value)
            }
            return results
        }
    }
}
