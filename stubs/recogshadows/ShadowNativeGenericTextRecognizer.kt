// Stands in for the native core of io.gallero.generictext.NativeGenericTextRecognizer (a closed
// library that can't be had): a Robolectric shadow that reads the frame's text line (FrameText),
// hands it to the configured cleaner callback, keeps only the allowed symbols (when any are
// configured) and validates it with the configured validation callback. Words come with their text;
// their boxes are unknown (empty rects) and no character boxes are made. No text gives no result.
package recogshadows

import android.graphics.Rect
import io.gallero.generictext.NativeGenericTextRecognizer
import io.gallero.generictext.NativeGenericTextRecognizerConfig
import io.gallero.generictext.NativeTextRecognitionResult
import io.gallero.generictext.NativeTextWordBox
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(NativeGenericTextRecognizer::class)
class ShadowNativeGenericTextRecognizer {

    private var config: NativeGenericTextRecognizerConfig? = null

    @Implementation
    fun nativeCtor(): Long = 1L

    @Implementation
    fun dtor(recognizerPtr: Long) {
    }

    @Implementation
    fun jniCleanRecognitionQueue(recognizerPtr: Long) {
    }

    @Implementation
    fun jniSetConfiguration(recognizerPtr: Long, config: NativeGenericTextRecognizerConfig) {
        this.config = config
    }

    @Implementation
    fun jniScanNv21(recognizerPtr: Long, nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): NativeTextRecognitionResult? {
        val read = FrameText.read(nv21, width, height, orientation, finderRect).lines().map { it.trim() }.firstOrNull { it.isNotEmpty() }
            ?: return null
        val cleaned = config?.callbackCleaner?.clean(read) ?: read
        val allowed = config?.allowedSymbols.orEmpty()
        val text = if (allowed.isEmpty()) cleaned else cleaned.filter { it in allowed || it == ' ' }.trim()
        if (text.isEmpty()) return null
        val valid = config?.callback?.validate(text) ?: true
        val words = text.split(' ').filter { it.isNotEmpty() }.map { NativeTextWordBox(it, 1.0, Rect()) }
        return NativeTextRecognitionResult(text, 1.0, valid, emptyList(), words)
    }
}
