/*
 * Settings handed to native code through jniSetConfiguration; @JvmField makes each value a plain
 * public field, and the last four default to null.
 */
package io.gallero.generictext

data class NativeGenericTextRecognizerConfig(
    @JvmField val minimumNumberOfRequiredFramesWithEqualRecognitionResult: Int,
    @JvmField val maximumNumberOfAccumulatedFrames: Int,
    @JvmField val ocrResolutionLimit: Int,
    @JvmField val matchSubstringForPattern: Boolean,
    @JvmField val allowedSymbols: String? = null,
    @JvmField val validator: String? = null,
    @JvmField val callback: NativeGenericTextValidationCallback? = null,
    @JvmField val callbackCleaner: NativeGenericTextCleanerCallback? = null,
)
