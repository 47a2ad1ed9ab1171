/*
 * Implements GenericTextRecognizer without recognising anything: recognize returns null for every
 * frame. The length, line, character and validation setters store their values in private fields.
 * The language, validator and cleaner setters discard their arguments.
 */
package generictext

import android.graphics.Rect

/**
 * The recognizer handed out when text line recognition is not licensed: it keeps the settings and
 * recognizes nothing.
 */
class StubGenericTextRecognizer : GenericTextRecognizer {
    private var maxTextLength = 0
    private var lineLimit = 0
    private var minTextLength = 0
    private var allowedCharacters: Set<Char> = emptySet()
    /**
     * Validation starts enabled, the three numeric limits start at 0 and the allowed character set
     * starts empty.
     */
    private var validationEnabled = true

    override fun recognize(
        nv21: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect?
    ): GenericTextRecognitionResult? = null

    override fun setMaxTextLength(value: Int) {
        maxTextLength = value
    }

    override fun setLineLimit(value: Int) {
        lineLimit = value
    }

    override fun setMinTextLength(value: Int) {
        minTextLength = value
    }

    override fun setAllowedCharacters(value: Set<Char>) {
        allowedCharacters = value
    }

    override fun setLanguageAndValidator(languageCode: String?, validator: GenericTextRecognizer.TextValidator?) {}

    override fun setTextCleaner(cleaner: GenericTextRecognizer.TextCleaner?) {}

    override fun setValidationEnabled(value: Boolean) {
        validationEnabled = value
    }
}
