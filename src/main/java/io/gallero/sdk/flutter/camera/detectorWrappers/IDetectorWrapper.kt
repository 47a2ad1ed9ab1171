/*
 * Defines the contract for camera detector wrappers, which attach with an argument map, detach,
 * toggle continuous focus and switch the flash, and which expose an SDK instance and a Gson.
 * callMethodSync turns a Flutter MethodChannel callback into a suspend call: it serializes the
 * JSON argument to a string with gson, invokes the method and resumes with the reply.
 */
package io.gallero.sdk.flutter.camera.detectorWrappers

import com.google.gson.Gson
import com.google.gson.JsonElement
import io.flutter.plugin.common.MethodChannel
import io.gallero.sdk.GalleroSDK
import kotlinx.coroutines.suspendCancellableCoroutine

internal interface IDetectorWrapper {
    val galleroSDK: GalleroSDK
    fun isFlashAvailable(): Boolean
    val gson: Gson

    fun attach(arguments: HashMap<String, Any?>)
    fun detach()
    fun toggleContinuousFocus()
    fun flashEnabled(enabled: Boolean)

    /**
     * Suspends until the channel replies; error and notImplemented both resume with null, so
     * callers cannot tell a failure from a null success. The cast to T is unchecked, so a reply of
     * the wrong type only fails later where the value is used.
     */
    suspend fun <T> callMethodSync(channel: MethodChannel, method: String, arguments: JsonElement): T? =
        suspendCancellableCoroutine { cont ->
            channel.invokeMethod(
                method, gson.toJson(arguments), @Suppress("UNCHECKED_CAST")
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        cont.resume(result as T?) { }
                    }

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        cont.resume(null) { }
                    }

                    override fun notImplemented() {
                        cont.resume(null) { }
                    }
                }
            )
        }
}
