/*
 * Adapts GenericTextRecognizer to a NativeGenericTextRecognizer. Each setter stores its value,
 * then calls applyConfiguration, which rebuilds a full native config from all fields, so changing
 * one setting keeps the rest. recognize hands the NV21 frame to the native scanner and turns its
 * result into a GenericTextRecognitionResult with word boxes moved into full-frame coordinates.
 */
package generictext

import android.graphics.Rect
import io.gallero.generictext.NativeGenericTextCleanerCallback
import io.gallero.generictext.NativeGenericTextRecognizer
import io.gallero.generictext.NativeGenericTextRecognizerConfig
import io.gallero.generictext.NativeGenericTextValidationCallback

class GenericTextRecognizerImpl : GenericTextRecognizer {

    private val nativeRecognizer = NativeGenericTextRecognizer()

    private var languageCode: String? = null
    private var validationEnabled: Boolean = false
    private var validator: GenericTextRecognizer.TextValidator? = null
    private var cleaner: GenericTextRecognizer.TextCleaner? = null

    /**
     * These defaults reach the native side only once some setter runs, since applyConfiguration is
     * called only from setters.
     */
    private var maxTextLength = 3
    private var minTextLength = 2
    private var allowedCharacters = emptySet<Char>()
    private var lineLimit = 0

    override fun recognize(nv21: ByteArray, width: Int, height: Int, orientation: Int, finderRect: Rect?): GenericTextRecognitionResult? {
        val recognitionResult = nativeRecognizer.scanNv21(nv21, width, height, orientation, finderRect)
        // Without a finder rect the offset is (0, 0), so word rects are kept as the native side
        // gives them.
        val fr = finderRect ?: Rect(0, 0, width, height)
        return recognitionResult?.let { nativeResult ->
            val wordBoxes = nativeResult.listOfWords.map { nativeWordBox ->
                val boundingRect = nativeWordBox.rect.run {
                    // Shifts each word rect by the finder rect's top-left corner, e.g. finder left
                    // 100, top 50 and native rect (10, 5, 60, 25) give (110, 55, 160, 75).
                    Rect(
                            left + fr.left,
                            top + fr.top,
                            right + fr.left,
                            bottom + fr.top)
                }
                GenericTextWordBox(
                        word = nativeWordBox.text,
                        confidenceValue = nativeWordBox.confidenceValue,
                        boundingRect = boundingRect)
            }

            GenericTextRecognitionResult(
                    rawText = nativeResult.rawString,
                    confidenceValue = nativeResult.confidenceValue,
                    wordBoxes = wordBoxes,
                    validationSuccessful = nativeResult.validationSuccessful)
        }
    }

    override fun setMaxTextLength(value: Int) {
        maxTextLength = value
        applyConfiguration()
    }

    override fun setLineLimit(value: Int) {
        lineLimit = value
        applyConfiguration()
    }

    override fun setMinTextLength(value: Int) {
        minTextLength = value
        applyConfiguration()
    }

    override fun setAllowedCharacters(value: Set<Char>) {
        allowedCharacters = value
        applyConfiguration()
    }

    override fun setLanguageAndValidator(languageCode: String?, validator: GenericTextRecognizer.TextValidator?) {
        this.languageCode = languageCode
        this.validator = validator
        applyConfiguration()
    }

    override fun setTextCleaner(cleaner: GenericTextRecognizer.TextCleaner?) {
        this.cleaner = cleaner
        applyConfiguration()
    }

    override fun setValidationEnabled(value: Boolean) {
        this.validationEnabled = value
        applyConfiguration()
    }

    private fun applyConfiguration() {
        // A null validator or cleaner gives a null callback; otherwise the callback runs that
        // object's method on the text the native code passes in.
        val validationCallback = validator?.let {
            NativeGenericTextValidationCallback { text: String -> validateText(it, text) }
        }

        val cleanerCallback = cleaner?.let {
            NativeGenericTextCleanerCallback { text: String -> cleanText(it, text) }
        }

        // Arguments are positional: min, max, line limit, validation flag, allowed characters
        // joined into one string (e.g. {'A','B'} gives "AB" in the set's iteration order),
        // language, validator, cleaner.
        val config = NativeGenericTextRecognizerConfig(
                minTextLength,
                maxTextLength,
                lineLimit,
                validationEnabled,
                allowedCharacters.joinToString(separator = ""),
                languageCode,
                validationCallback,
                cleanerCallback)

        nativeRecognizer.setConfiguration(config)
    }

    companion object {
        private fun cleanText(cleaner: GenericTextRecognizer.TextCleaner, text: String) = cleaner.process(text)

        private fun validateText(validator: GenericTextRecognizer.TextValidator, text: String) = validator.validate(text)
    }
}
