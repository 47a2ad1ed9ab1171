/*
 * Turns a scanner configuration and its step configuration into lists of parameter keys, one key
 * for each field that is set, so callers walk only the options that were supplied. Each getter
 * builds a fixed-order list in which an unset field adds null, then drops the nulls. The keys
 * carry no values, so a consumer reads the matching field from the same object.
 */
@file:JvmName("GenericTextRecognizerJsonConfigurationKt")

package io.gallero.sdk.ui.view.generictext.configuration.json

/**
 * The result follows the order written here, not the order of any source JSON. For example, with
 * only screen and flashEnabled set, the result is [Screen, FlashEnabled]. An object with every
 * listed field null yields an empty list.
 */
fun TextDataScannerJsonConfiguration.getIterator(): List<TextDataScannerParameter> = listOf(
    version?.let { TextDataScannerParameter.Version },
    screen?.let { TextDataScannerParameter.Screen },
    cameraModule?.let { TextDataScannerParameter.CameraModule },
    cameraOverlayColor?.let { TextDataScannerParameter.CameraOverlayColor },
    cancelButtonTitle?.let { TextDataScannerParameter.CancelButtonTitle },
    enableCameraButtonTitle?.let { TextDataScannerParameter.EnableCameraButtonTitle },
    enableCameraExplanationText?.let { TextDataScannerParameter.EnableCameraExplanationText },
    finderLineColor?.let { TextDataScannerParameter.FinderLineColor },
    finderLineWidth?.let { TextDataScannerParameter.FinderLineWidth },
    finderTextHintColor?.let { TextDataScannerParameter.FinderTextHintColor },
    flashEnabled?.let { TextDataScannerParameter.FlashEnabled },
    orientationLockMode?.let { TextDataScannerParameter.OrientationLockMode },
    topBarBackgroundColor?.let { TextDataScannerParameter.TopBarBackgroundColor },
    topBarButtonsActiveColor?.let { TextDataScannerParameter.TopBarButtonsActiveColor },
    topBarButtonsInactiveColor?.let { TextDataScannerParameter.TopBarButtonsInactiveColor },
    wordBoxHighlightColor?.let { TextDataScannerParameter.WordBoxHighlightColor },
    wordBoxHighlightEnabled?.let { TextDataScannerParameter.WordBoxHighlightEnabled },
    minimumNumberOfRequiredFramesWithEqualRecognitionResult?.let { TextDataScannerParameter.MinimumNumberOfRequiredFramesWithEqualRecognitionResult },
    maximumNumberOfAccumulatedFrames?.let { TextDataScannerParameter.MaximumNumberOfAccumulatedFrames },
    ocrResolutionLimit?.let { TextDataScannerParameter.OcrResolutionLimit },
    useButtonsAllCaps?.let { TextDataScannerParameter.UseButtonsAllCaps },
    replaceCancelButtonWithIcon?.let { TextDataScannerParameter.ReplaceCancelButtonWithIcon },
    cameraPreviewMode?.let { TextDataScannerParameter.CameraPreviewMode },
    touchToFocusEnabled?.let { TextDataScannerParameter.TouchToFocusEnabled },
    textDataScannerStep?.let { TextDataScannerParameter.TextDataScannerStep },
).asSequence()
    .filterNotNull()
    .toList()

/**
 * GuidanceText and AspectRatio come from non-null properties, and PreferredZoom is taken
 * unconditionally, so these three keys appear in every result. Only the other five depend on
 * whether their field is null.
 */
fun JsonTextDataScannerStep.getIterator(): List<TextDataScannerStepParameter> = listOf(
    guidanceText?.let { TextDataScannerStepParameter.GuidanceText },
    pattern?.let { TextDataScannerStepParameter.Pattern },
    shouldMatchSubstring?.let { TextDataScannerStepParameter.ShouldMatchSubstring },
    TextDataScannerStepParameter.PreferredZoom.takeIf { true },
    aspectRatio?.let { TextDataScannerStepParameter.AspectRatio },
    unzoomedFinderHeight?.let { TextDataScannerStepParameter.UnzoomedFinderHeight },
    allowedSymbols?.let { TextDataScannerStepParameter.AllowedSymbols },
    significantShakeDelay?.let { TextDataScannerStepParameter.SignificantShakeDelay },
).asSequence()
    .filterNotNull()
    .toList()
