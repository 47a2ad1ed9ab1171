package io.gallero.sdk.ui.view.camera.configuration.json

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** Accessibility labels and hints of the finder document scanner's buttons. */
@Parcelize
data class JsonFinderDocumentScannerAccessibilityConfiguration(
    var flashButtonAccessibilityLabel: String,
    var flashButtonAccessibilityHint: String,
    var cancelButtonAccessibilityLabel: String,
    var cancelButtonAccessibilityHint: String,
    var shutterButtonAccessibilityLabel: String,
    var shutterButtonAccessibilityHint: String,
) : Parcelable
