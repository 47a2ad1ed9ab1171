package io.gallero.sdk.ui.view.camera.configuration.json

/**
 * Available params which could be passed to the document scanner configuration
 */
enum class FinderDocumentScannerParameter {
    /**
     * Only the last four constants carry their own docs; the rest are named for the configuration
     * setting they select.
     */
    Version,
    Screen,
    AcceptedAngleScore,
    AcceptedSizeScore,
    AutoSnappingEnabled,
    AutoSnappingSensitivity,
    CameraModule,
    CameraBackgroundColor,
    CameraPreviewMode,
    TouchToFocusEnabled,
    CancelButtonTitle,
    DefaultPageFilter,
    EnableCameraButtonTitle,
    EnableCameraExplanationText,
    FlashButtonHidden,
    FlashEnabled,
    ForceUserGuidance,
    FinderEnabled,
    FinderLineColor,
    FinderLineWidth,
    CameraOverlayColor,
    FinderAspectRatio,
    IgnoreBadAspectRatio,
    ImageScale,
    OrientationLockMode,
    PhotoQualityPrioritization,
    PolygonEnabled,
    PolygonBackgroundColor,
    PolygonBackgroundColorOK,
    PolygonColor,
    PolygonColorOK,
    PolygonLineWidth,
    PolygonCornerRadius,
    AutoSnapProgressColor,
    AutoSnapProgressLineWidth,
    AutoSnapProgressEnabled,
    LockDocumentAspectRatioToFinder,
    ShutterButtonAutoInnerColor,
    ShutterButtonAutoOuterColor,
    ShutterButtonManualInnerColor,
    ShutterButtonManualOuterColor,
    TextHintBadAngles,
    TextHintBadAspectRatio,
    TextHintNothingDetected,
    TextHintOffCenter,
    TextHintOK,
    TextHintTooDark,
    TextHintTooNoisy,
    TextHintTooSmall,
    TopBarBackgroundColor,
    TopBarButtonsActiveColor,
    TopBarButtonsInactiveColor,
    UserGuidanceBackgroundColor,
    UserGuidanceTextColor,
    /**
     * Constants are only added at the end of the list, so the ordinal of each existing one stays
     * the same if anything stores or compares ordinals.
     */
    UserGuidanceFontSize,

    /**
     * Max size in pixels that will be used to generate a document image (original and preview)
     */
    DocumentImageSizeLimit,

    /**
     * If shutter button (manual snap) should be hidden.
     */
    ShutterButtonHidden,

    /**
     * Capitalize all chars of the buttons text labels or not.
     */
    UseButtonsAllCaps,

    /**
     * The resources for voice over talk back
     */
    AccessibilityConfiguration,
}
