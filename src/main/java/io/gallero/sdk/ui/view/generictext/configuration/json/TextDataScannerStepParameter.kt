/*
 * Names the eight step fields that fromJson and toJson carry between TextDataScannerStep and its
 * JSON form.
 */
package io.gallero.sdk.ui.view.generictext.configuration.json

enum class TextDataScannerStepParameter {
    GuidanceText,
    Pattern,
    ShouldMatchSubstring,
    PreferredZoom,
    AspectRatio,
    UnzoomedFinderHeight,
    AllowedSymbols,
    SignificantShakeDelay
}
