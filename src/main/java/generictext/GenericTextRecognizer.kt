package generictext

import android.graphics.Rect

/**
 * This generic text recognizer may be used to recognize text from a camera frame. It can be used online (on a video stream of frames) or offline (on a static image).
 *
 * Here is how to do it:
 * ```
 * // create the recognizer instance:
 * val textRecognizer = GenericTextRecognizerImpl()
 *
 * ...
 * // attach a frame handler to the camera view:
 * val genericTextFrameHandler = GenericTextFrameHandler.create(cameraView, textRecognizer)
 *
 * ...
 * // add a result handler (listener) to handle the recognition result:
 * genericTextFrameHandler.addResultHandler { cameraResult ->
 * when (cameraResult) {
 * // check for license errors that may occur:
 * is CameraResult.Failure -> toast("License error!")
 * is CameraResult.Success -> {
 * val textRecognitionResult = cameraResult.result
 * ...
 * }
 * }
 * // "true" = the result was handled:
 * true
 * }
 * ```
 */
interface GenericTextRecognizer {

    /**
     * Returns null when nothing is recognized. Word boxes in the result are in full-frame
     * coordinates even when finderRect is given.
     */
    fun recognize(
            nv21: ByteArray,
            width: Int,
            height: Int,
            orientation: Int,
            finderRect: Rect?
    ): GenericTextRecognitionResult?

    /**
     * Maximum string length when recognizing text.
     *
     * @param value Maximum string length
     */
    fun setMaxTextLength(value: Int)

    /**
     * Number of lines where to search for the text to extract.
     *
     * @param value number of lines
     */
    fun setLineLimit(value: Int)

    /**
     * Minimum string length when recognizing text.
     *
     * @param value Minimum string length
     */
    fun setMinTextLength(value: Int)

    /**
     * Characters allowed in the result text
     *
     * @param value Set of characters
     */
    fun setAllowedCharacters(value: Set<Char>)

    /**
     * Sets the language code and the [TextValidator] which will be used to check if extracted text has a valid format
     *
     * @param languageCode language code
     * @param validator [TextValidator] implementation
     */
    fun setLanguageAndValidator(languageCode: String?, validator: TextValidator?)

    /**
     * Set [TextCleaner] instance which will be used to clean recognized text
     *
     * @param cleaner [TextCleaner] implementation
     */
    fun setTextCleaner(cleaner: TextCleaner?)

    /**
     * Enable or disable validation of recognized text
     *
     * @param value true to enable validation and false otherwise
     */
    fun setValidationEnabled(value: Boolean)

    /**
     * Receives the raw recognized text and returns the cleaned text.
     */
    interface TextCleaner {
        fun process(rawText: String): String
    }

    /**
     * Returns true when the text has a valid format; see setValidationEnabled.
     */
    interface TextValidator {
        fun validate(text: String): Boolean
    }
}
