package host

import activity.AppComponent
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Plays the Dart side of the Flutter host app: starts [AppComponent], sends method calls through
 * its engine's messenger and keeps what native code calls back.
 */
class DartSide {
    val controller: ActivityController<AppComponent> = Robolectric.buildActivity(AppComponent::class.java).setup()
    val activity: AppComponent get() = controller.get()
    private val messenger = activity.flutterEngine.dartExecutor

    /** The scanner plugin's pages, named in calls as "\$page", "\$page1", ... */
    val sdkPages = SdkPages()

    /** Calls that native code made to Dart, as "channel method arguments". */
    val callsFromNative = mutableListOf<String>()

    /** What the Dart app answers to a call from native code, by method (others are answered null). */
    val answers = mutableMapOf<String, (Any?) -> Any?>("formatBarcodeItem" to BarcodeFormatting::answer)

    /** The screens that calls start (run while a call waits for its reply). */
    val startedScreens = StartedScreens(activity)

    init {
        messenger.setDartMessageHandler { channel, message, reply ->
            val call = message as MethodCall
            callsFromNative += "$channel ${call.method} ${toJson(call.arguments)}"
            reply.reply(listOf(answers[call.method]?.invoke(call.arguments)))
        }
    }

    /** The reply to one call, after the main looper ran until it came (or [timeoutMs] passed). */
    fun call(channel: String, method: String, arguments: Any?, timeoutMs: Long = 30_000): Reply {
        var reply: Reply? = null
        messenger.handleMessageFromDart(channel, MethodCall(method, sdkPages.fill(arguments))) { envelope ->
            reply = when {
                envelope == null -> Reply.NotImplemented
                (envelope as List<*>).size == 1 -> Reply.Success(envelope[0])
                else -> Reply.Error(envelope[0] as String, envelope[1] as String?, envelope[2])
            }
        }
        val end = System.currentTimeMillis() + timeoutMs
        while (reply == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            startedScreens.step()
            if (reply == null) Thread.sleep(10)
        }
        (reply as? Reply.Success)?.let { sdkPages.keep(it.value) }
        return reply ?: Reply.Error("TIMEOUT", "no reply within $timeoutMs ms", null)
    }

    sealed class Reply {
        data class Success(val value: Any?) : Reply() {
            override fun toString() = "success ${toJson(value)}"
        }

        data class Error(val code: String, val message: String?, val details: Any?) : Reply() {
            override fun toString() = "error $code: $message"
        }

        object NotImplemented : Reply() {
            override fun toString() = "not implemented"
        }
    }

    companion object {
        /** A JSON text as the standard codec's value types (Map, List, Int/Long/Double, String, Boolean, null). */
        fun fromJson(text: String): Any? {
            if (text.isBlank()) return null
            return fromJsonValue(JSONArray("[$text]").get(0))
        }

        private fun fromJsonValue(value: Any?): Any? = when (value) {
            JSONObject.NULL, null -> null
            is JSONObject -> value.keys().asSequence().associateWithTo(HashMap()) { fromJsonValue(value.get(it)) }
            is JSONArray -> (0 until value.length()).mapTo(ArrayList()) { fromJsonValue(value.get(it)) }
            else -> value
        }

        fun toJson(value: Any?): String = when (value) {
            null -> "null"
            is Map<*, *> -> JSONObject(value.mapKeys { it.key.toString() }.mapValues { toJsonValue(it.value) }).toString()
            is Collection<*> -> JSONArray(value.map { toJsonValue(it) }).toString()
            is String -> JSONObject.quote(value)
            is ByteArray -> JSONObject.quote(android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP))
            else -> value.toString()
        }

        private fun toJsonValue(value: Any?): Any? = when (value) {
            null -> JSONObject.NULL
            is Map<*, *> -> JSONObject(value.mapKeys { it.key.toString() }.mapValues { toJsonValue(it.value) })
            is Collection<*> -> JSONArray(value.map { toJsonValue(it) })
            is ByteArray -> android.util.Base64.encodeToString(value, android.util.Base64.NO_WRAP)
            else -> value
        }
    }
}
