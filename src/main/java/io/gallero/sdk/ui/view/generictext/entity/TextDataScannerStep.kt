/*
 * Describes one text scanning step and converts it to and from JsonTextDataScannerStep. The tag,
 * the title and both callbacks do not survive a round trip: toJson drops them, and fromJson sets
 * tag and title to a fixed string and leaves both callbacks null.
 */
package io.gallero.sdk.ui.view.generictext.entity

import io.gallero.sdk.AspectRatio
import io.gallero.sdk.ui.configuration.json.toJson
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.generictext.configuration.json.JsonTextDataScannerStep

data class TextDataScannerStep(
    val stepTag: String,
    val title: String,
    val guidanceText: String,
    val pattern: String? = null,
    val shouldMatchSubstring: Boolean = false,
    val validationCallback: GenericTextValidationCallback? = null,
    val cleanRecognitionResultCallback: CleanRecognitionResultCallback? = null,
    val preferredZoom: Float = 1.4f,
    val aspectRatio: AspectRatio = AspectRatio(4.0, 1.0),
    val unzoomedFinderHeight: Float = DEFAULT_FINDER_HEIGHT,
    val allowedSymbols: Set<Char> = emptySet(),
    val significantShakeDelay: Long = SIGNIFICANT_DELAY_DEFAULT,
) {

    companion object {
        const val DEFAULT_FINDER_HEIGHT = 40f
        const val SIGNIFICANT_DELAY_DEFAULT = 0L

        /**
         * A missing finder height becomes -1 rather than DEFAULT_FINDER_HEIGHT. A missing match
         * flag becomes false, and a missing shake delay becomes 0. Allowed symbols "a1a" become
         * the set {'a', '1'}, so duplicates collapse.
         */
        fun fromJson(jsonConfig: JsonTextDataScannerStep): TextDataScannerStep {
            return TextDataScannerStep(
                stepTag = "stepFromJson",
                title = "stepFromJson",
                guidanceText = jsonConfig.guidanceText,
                pattern = jsonConfig.pattern,
                shouldMatchSubstring = jsonConfig.shouldMatchSubstring ?: false,
                preferredZoom = jsonConfig.preferredZoom.toFloat(),
                aspectRatio = jsonConfig.aspectRatio.toSdk(),
                unzoomedFinderHeight = jsonConfig.unzoomedFinderHeight?.toFloat() ?: -1f,
                allowedSymbols = jsonConfig.allowedSymbols?.toCharArray()?.toSet() ?: emptySet(),
                significantShakeDelay = jsonConfig.significantShakeDelay ?: SIGNIFICANT_DELAY_DEFAULT
            )
        }

        /**
         * Because this extension is declared inside the companion, callers need the companion in
         * scope, for example with(TextDataScannerStep). Allowed symbols are joined in the set's
         * iteration order.
         */
        fun TextDataScannerStep.toJson(): JsonTextDataScannerStep {
            return JsonTextDataScannerStep(
                guidanceText = guidanceText,
                pattern = pattern,
                shouldMatchSubstring = shouldMatchSubstring,
                preferredZoom = preferredZoom.toDouble(),
                aspectRatio = aspectRatio.toJson(),
                unzoomedFinderHeight = unzoomedFinderHeight.toDouble(),
                allowedSymbols = allowedSymbols.toCharArray().concatToString(),
                significantShakeDelay = significantShakeDelay,
            )
        }
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed wherever this type is expected.
     */
    fun interface GenericTextValidationCallback {
        fun validate(text: String): Boolean
    }

    /**
     * Takes the raw recognized text and returns a string in its place.
     */
    fun interface CleanRecognitionResultCallback {
        fun process(rawText: String): String
    }
}
