package io.gallero.sdk.ui.view.genericdocument.configuration.json

// One entry per parameter of the GenericDocumentRecognizerNativeConfiguration class that is set, together with its value
sealed class GenericDocumentRecognizerNativeParam {
    /**
     * Holds the drawable resource ID taken from cancelButtonIcon when it is set.
     */
    class CancelButtonIcon(val value: Int) : GenericDocumentRecognizerNativeParam()
}
