/*
 * Pushes a stored barcode scanner configuration into the camera view, its view model and a
 * confirmation dialog configuration. setConfiguration keeps a JSON-derived configuration and a
 * native one. applyConfigurationValue then walks the parameters listed by each one's iterator
 * property: for each listed parameter it reads the matching field and calls the setter that owns
 * that setting. JSON parameters are handled first and native ones second, so where both touch the
 * same target (barcode filter, MSI Plessey algorithms, zoom ratio, cancel icon) the native call
 * comes last. The success beep flag is kept here and read back through isPlaySuccessBeep.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.barcode.UpcEanExtensionFilter
import app.barcode.UpcEanFilter

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.configuration.json.JsonBarcodesExtensionFilter
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.configuration.json.iterator
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerNativeParam
import io.gallero.sdk.ui.view.barcode.configuration.json.BarcodeScannerParameter
import io.gallero.sdk.ui.view.barcode.dialog.BarcodeConfirmationDialogConfiguration

import java.util.EnumSet

import kotlin.math.roundToInt

/**
 * Holds the last configuration pair until applyConfigurationValue copies it onto a view; it does
 * not watch for changes, so a new configuration takes effect only when apply is called again.
 */
internal class BarcodeCameraConfigurationHelper {
    /**
     * Null until setConfiguration supplies one; while it is null, the JSON loop sees an empty list
     * and applies nothing.
     */
    private var config: BarcodeScannerJsonConfiguration? = null
    private var nativeConfig: BarcodeScannerNativeConfiguration? = null
    /**
     * Starts true and is changed only by the SuccessBeepEnabled branch, so the beep stays on
     * unless the configuration lists that parameter with false.
     */
    private var playSuccessBeep = true

    /**
     * Read-only view of the beep flag; it is only meaningful after applyConfigurationValue has run
     * with the current configuration.
     */
    val isPlaySuccessBeep: Boolean get() = playSuccessBeep

    /**
     * Applies every listed parameter in iterator order. Most branches dereference the field with
     * !!, so a parameter that is listed while its value is null throws NullPointerException. run
     * makes cameraBinding the receiver, so its members can be named without a prefix.
     */
    fun applyConfigurationValue(barcodeCameraViewModel:BarcodeCameraViewModel,barcodeCameraView: BarcodeCameraView, barcodeConfirmationDialogConfiguration: BarcodeConfirmationDialogConfiguration) {
        barcodeCameraView.cameraBinding.run {
            // A missing configuration becomes an empty list, so both loops become no-ops rather
            // than failing.
            val configList = config?.iterator ?: listOf()
            val nativeConfigList = nativeConfig?.iterator ?: listOf()

            for (configParam in configList) {
                when (configParam) {
                    BarcodeScannerParameter.AcceptedDocumentFormats -> {
                        // Each JSON format is converted with toSdk and the whole list replaces the
                        // accepted formats in one call.
                        barcodeCameraViewModel.setAcceptedDocumentFormats(config?.acceptedDocumentFormats!!.map { it.toSdk() })
                    }
                    BarcodeScannerParameter.BarcodesExtensionFilter -> {
                        // Maps the JSON choice to an SDK filter class. A null choice yields no
                        // filter, and nothing is passed to the view model.
                        val filter = when (config?.barcodesExtensionFilter) {
                            null -> {
                                null
                            }
                            JsonBarcodesExtensionFilter.ONLY_WITH_EXTENSIONS -> {
                                UpcEanExtensionFilter()
                            }
                            JsonBarcodesExtensionFilter.ONLY_WITHOUT_EXTENSIONS -> {
                                UpcEanFilter()
                            }
                        }
                        // Only a non-null filter reaches the view model; a native BarcodeFilter
                        // applied later can still replace it.
                        filter?.let { barcodeCameraViewModel.setBarcodeFilter(it) }
                    }
                    BarcodeScannerParameter.CameraOverlayColor -> {
                        barcodeScannerView.finderViewController.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())
                    }
                    BarcodeScannerParameter.CameraModule -> {
                        barcodeCameraView.setCameraModule(config!!.cameraModule!!.toSdk())
                    }
                    BarcodeScannerParameter.CameraZoomFactor -> {
                        // The factor is only used when a zoom range is configured; without
                        // cameraZoomRange this parameter has no effect.
                        config?.cameraZoomRange?.let { zoomRange ->
                            val max = zoomRange.maxZoom?.toFloat() ?: 100f
                            // Missing bounds default to 0.5 and 100. Example: min 1, max 5 and
                            // factor 0.5 give 1 + (5 − 1) × 0.5 = 3.
                            val min = zoomRange.minZoom?.toFloat() ?: 0.5f
                            // The zoom factor picks a point between the minimum and the maximum zoom
                            barcodeCameraView.setCameraZoomRatio((min + (max - min) * config?.cameraZoomFactor!!).toFloat())
                        }
                    }
                    BarcodeScannerParameter.CancelButtonTitle -> {
                        cancelView.setText(config!!.cancelButtonTitle!!)
                    }
                    BarcodeScannerParameter.EngineMode -> {
                        barcodeCameraViewModel.setEngineMode(config!!.engineMode!!.toSdk())
                    }
                    BarcodeScannerParameter.EnableCameraButtonTitle -> {
                        // Uses a safe call rather than !!, so a null title is passed through as
                        // null text instead of throwing.
                        barcodeCameraView.permissionBinding.enableCameraBtn.text = config?.enableCameraButtonTitle
                    }
                    BarcodeScannerParameter.EnableCameraExplanationText -> {
                        barcodeCameraView.permissionBinding.cameraPermissionDescription.text =
                            config?.enableCameraExplanationText
                    }
                    BarcodeScannerParameter.FinderLineColor -> {
                        barcodeScannerView.finderViewController.setStrokeColor(config!!.finderLineColor!!.toSdk())
                    }
                    BarcodeScannerParameter.FinderLineWidth -> {
                        // The width is truncated to whole dp before it is converted to pixels.
                        // Example: 2.7 becomes 2 dp, which at a display density of 3 rounds to 6
                        // px.
                        barcodeScannerView.finderViewController.setStrokeWidth(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                config!!.finderLineWidth!!.toInt().toFloat(), barcodeCameraView.context.resources.displayMetrics).roundToInt())
                    }
                    BarcodeScannerParameter.FinderTextHint -> {
                        barcodeCameraView.descriptionBinding.finderDescription.text = config!!.finderTextHint!!
                    }
                    BarcodeScannerParameter.FinderTextHintColor -> {
                        barcodeCameraView.descriptionBinding.finderDescription.setTextColor(config!!.finderTextHintColor!!.toSdk())
                    }
                    BarcodeScannerParameter.FinderAspectRatio -> {
                        barcodeScannerView.finderViewController.setRequiredAspectRatios(listOf(config!!.finderAspectRatio!!.toSdk()))
                    }
                    // Both parameters share one branch that reads both values, so if both are
                    // listed the same colors are simply applied twice.
                    BarcodeScannerParameter.TopBarButtonsColor,
                    BarcodeScannerParameter.FlashButtonInactiveColor -> {
                        // When one of the pair is not configured, that color falls back to the SDK
                        // resource color, so setting only one never leaves the other undefined.
                        val buttonsActiveColor = if (configList.contains(BarcodeScannerParameter.TopBarButtonsColor)) {
                            config!!.topBarButtonsColor!!.toSdk()
                        } else {
                            ContextCompat.getColor(barcodeCameraView.context, R.color.gallero_sdk_colorAccent)
                        }
                        val state_inactive = if (configList.contains(BarcodeScannerParameter.FlashButtonInactiveColor)) {
                            config!!.flashButtonInactiveColor!!.toSdk()
                        } else {
                            ContextCompat.getColor(barcodeCameraView.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                        }
                        // ColorStateList uses the first matching state set, so pressed wins over
                        // checked, and an unchecked button that is pressed still shows the active
                        // color.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        )
                        // Colors are matched to the states above by index: pressed, checked, then
                        // unchecked (inactive).
                        val colors = intArrayOf(buttonsActiveColor, buttonsActiveColor, state_inactive)
                        val buttonsColorStateList = ColorStateList(states, colors)

                        flashIcon.setColorFilter(buttonsColorStateList)
                        cancelView.setColorFilter(buttonsColorStateList, buttonsActiveColor)
                        // The permission screen's text, button and icon follow the active color so
                        // they match the top bar buttons.
                        barcodeCameraView.permissionBinding.cameraPermissionDescription.setTextColor(buttonsActiveColor)
                        barcodeCameraView.permissionBinding.enableCameraBtn.setTextColor(buttonsActiveColor)
                        barcodeCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(buttonsActiveColor)
                    }
                    BarcodeScannerParameter.FlashEnabled -> {
                        barcodeCameraViewModel.setFlashEnabled(config!!.flashEnabled!!)
                    }
                    BarcodeScannerParameter.OrientationLockMode -> {
                        // toSdk can return null here, and in that case the orientation mode is
                        // left unchanged.
                        config!!.orientationLockMode!!.toSdk()?.let {
                            barcodeCameraView.setCameraOrientationMode(it)
                        }
                    }
                    BarcodeScannerParameter.MinimumTextLength -> {
                        barcodeCameraViewModel.setMinimumTextLength(config!!.minimumTextLength!!)
                    }
                    BarcodeScannerParameter.MaximumTextLength -> {
                        barcodeCameraViewModel.setMaximumTextLength(config!!.maximumTextLength!!)
                    }
                    BarcodeScannerParameter.MinFocusDistanceLock -> {
                        barcodeCameraView.lockMinFocusDistance(config!!.minFocusDistanceLock!!)
                    }
                    BarcodeScannerParameter.Minimum1DBarcodesQuietZone -> {
                        barcodeCameraViewModel.setMinimum1DQuietZoneSize(config!!.minimum1DBarcodesQuietZone!!)
                    }
                    BarcodeScannerParameter.StripCheckDigits -> {
                        barcodeCameraViewModel.setStripCheckDigits(config!!.stripCheckDigits!!)
                    }
                    BarcodeScannerParameter.SuccessBeepEnabled -> {
                        // Stored on the helper rather than the view model; callers read it via
                        // isPlaySuccessBeep.
                        playSuccessBeep = config!!.successBeepEnabled!!
                    }
                    BarcodeScannerParameter.TopBarBackgroundColor -> {
                        val topBarBackgroundColor = config!!.topBarBackgroundColor!!.toSdk()

                        // The cast requires the view's context to be an Activity; any other
                        // context makes the cast throw ClassCastException.
                        val window = (barcodeCameraView.context as Activity)?.window
                        // Android only honours statusBarColor when the window draws the system bar
                        // backgrounds, so this flag must be added before the color is set.
                        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window?.statusBarColor = topBarBackgroundColor

                        // A light top bar needs dark status bar icons
                        if (ColorUtils.calculateLuminance(topBarBackgroundColor) > 0.5) {
                            // Example: white has luminance 1.0 and gets dark icons; black has
                            // luminance 0 and leaves the visibility flags as they were. The
                            // assignment replaces the whole systemUiVisibility value.
                            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                        cameraTopToolbar.setBackgroundColor(topBarBackgroundColor)
                        // The permission view takes the same background as the toolbar, so the
                        // screen shown before camera access matches the scanner's top bar.
                        barcodeCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(topBarBackgroundColor)
                    }
                    BarcodeScannerParameter.BarcodeFormats -> {
                        // The JSON formats are converted one by one and passed as a single list to
                        // the format filter.
                        config!!.barcodeFormats!!.map { it.toSdk() }.let { barcodeCameraViewModel.setBarcodeFormatsFilter(it) }
                    }
                    BarcodeScannerParameter.UseButtonsAllCaps -> {
                        val allCaps = config!!.useButtonsAllCaps!!
                        cancelView.isAllCaps = allCaps
                        // The same casing rule is applied to both the cancel control and the
                        // enable-camera button.
                        barcodeCameraView.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                    }
                    BarcodeScannerParameter.ReplaceCancelButtonWithIcon -> {
                        // Only a true value changes anything; false leaves the current cancel
                        // control as it is. A native CancelButtonIcon applied later overrides this
                        // icon.
                        if (config!!.replaceCancelButtonWithIcon!!) {
                            cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                        }
                    }
                    BarcodeScannerParameter.CameraPreviewMode -> {
                        barcodeCameraView.setCameraPreviewMode(config!!.cameraPreviewMode!!.toSdk())
                    }
                    BarcodeScannerParameter.AutoCancelTimeout -> {
                        // A missing timeout is sent as 0.
                        barcodeCameraViewModel.setAutoCancelTimeout(config?.autoCancelTimeout ?: 0)
                    }
                    BarcodeScannerParameter.Gs1HandlingMode -> {
                        barcodeCameraViewModel.setGs1HandlingMode(config!!.gs1HandlingMode!!.toSdk())
                    }
                    BarcodeScannerParameter.MsiPlesseyChecksumAlgorithm -> {
                        // JSON carries a single algorithm, so it is wrapped in a one-element
                        // EnumSet; the native branch can supply several.
                        val algorithms = EnumSet.of(config!!.msiPlesseyChecksumAlgorithm!!.toSdk())
                        barcodeCameraViewModel.setMsiPlesseyChecksumAlgorithms(algorithms)
                    }
                    BarcodeScannerParameter.LowPowerMode -> {
                        barcodeCameraViewModel.setLowPowerMode(config!!.lowPowerMode!!)
                    }
                    BarcodeScannerParameter.CodeDensity -> {
                        barcodeCameraViewModel.setCodeDensity(config!!.codeDensity!!.toSdk())
                    }
                    BarcodeScannerParameter.BarcodeImageGenerationType -> {
                        // The same converted type goes to both the view and the view model so that
                        // both use the same generation mode.
                        val generationType = config!!.barcodeImageGenerationType!!.toSdk()
                        barcodeCameraView.setBarcodeImageGenerationType(generationType)
                        barcodeCameraViewModel.setBarcodeImageGenerationType(generationType)
                    }
                    BarcodeScannerParameter.InitialScanDelay -> {
                        // The configured value is in seconds and is converted to milliseconds,
                        // e.g. 2 becomes 2000 ms; a missing value gives 0.
                        barcodeCameraViewModel.setInitialScanDelayMs((config?.initialScanDelay ?: 0).toLong() * 1000L)
                    }
                    BarcodeScannerParameter.DelayAfterScan -> {
                        // Same seconds-to-milliseconds conversion as the initial delay, with 0
                        // when the value is absent.
                        barcodeCameraViewModel.setDelayAfterScanMs((config?.delayAfterScan ?: 0).toLong() * 1000L)
                    }
                    BarcodeScannerParameter.ViewFinderEnabled -> {
                        barcodeScannerView.finderViewController.setFinderEnabled(config!!.viewFinderEnabled!!)
                    }
                    BarcodeScannerParameter.ConfirmationDialogConfiguration -> {
                        // The enabled flag, isConfirmButtonFilled and dialogTextFormat are always
                        // overwritten. The optional title, message, button titles and colors
                        // replace the dialog's current values only when they are non-null.
                        val confirmationDialogConfiguration = config!!.confirmationDialogConfiguration!!.toSdk()
                        barcodeConfirmationDialogConfiguration.resultWithConfirmationEnabled =
                            confirmationDialogConfiguration.resultWithConfirmationEnabled
                        // The view model gets the same enabled flag as the dialog configuration,
                        // so a confirmation dialog is requested only when the dialog itself is
                        // enabled.
                        barcodeCameraViewModel.setConfirmationDialogEnabled(
                            confirmationDialogConfiguration.resultWithConfirmationEnabled)

                        confirmationDialogConfiguration.title?.let {
                            barcodeConfirmationDialogConfiguration.title = it
                        }
                        confirmationDialogConfiguration.message?.let {
                            barcodeConfirmationDialogConfiguration.message = it
                        }
                        confirmationDialogConfiguration.confirmButtonTitle?.let {
                            barcodeConfirmationDialogConfiguration.confirmButtonTitle =
                                it
                        }
                        confirmationDialogConfiguration.retryButtonTitle?.let {
                            barcodeConfirmationDialogConfiguration.retryButtonTitle =
                                it
                        }
                        confirmationDialogConfiguration.buttonsAccentColor?.let {
                            // Color values are converted with toInt before they are stored as
                            // dialog colors; the same applies to the filled button text color
                            // below.
                            barcodeConfirmationDialogConfiguration.buttonsAccentColor = it.toInt()
                        }
                        barcodeConfirmationDialogConfiguration.isConfirmButtonFilled =
                            confirmationDialogConfiguration.isConfirmButtonFilled
                        confirmationDialogConfiguration.filledConfirmButtonTextColor?.let {
                            barcodeConfirmationDialogConfiguration.filledConfirmButtonTextColor =
                                it.toInt()
                        }
                        barcodeConfirmationDialogConfiguration.dialogTextFormat = confirmationDialogConfiguration.dialogTextFormat
                    }
                    BarcodeScannerParameter.OverlayConfiguration -> {
                        // This local config shadows the helper's field for the rest of the branch,
                        // so the names below refer to the converted overlay settings.
                        val config = config!!.overlayConfiguration!!.toSdk()

                        // Auto stop is the inverse of the overlay flag: with the overlay on,
                        // scanning keeps running so the user can pick a barcode from the overlay.
                        barcodeCameraViewModel.setAutoStopOnSuccess(!config.overlayEnabled)
                        barcodeCameraView.setSelectionOverlayEnabled(config.overlayEnabled)
                        barcodeCameraViewModel.setAutomaticSelectionEnabled(config.automaticSelectionEnabled)
                        barcodeCameraViewModel.setAutoStopOnSuccess(!config.overlayEnabled)

                        if (config.overlayEnabled) {
                            // With the overlay on, the interval between successful detections is
                            // set to 0; with it off, the interval is left unchanged.
                            barcodeCameraView.setSuccessfulDetectionInterval(0L)
                        }
                        barcodeCameraView.setSelectionOverlayTextColor(config.textColor)
                        barcodeCameraView.setSelectionOverlayTextFormat(config.textFormat)
                        barcodeCameraView.setSelectionOverlayTextContainerColor(config.textContainerColor)
                        barcodeCameraView.setSelectionOverlayPolygonColor(config.polygonColor)
                        // Highlight colors are optional and are applied only when present;
                        // otherwise the view keeps whatever it already uses.
                        config.highlightedTextColor?.let {barcodeCameraView.setSelectionOverlayHighlightedTextColor(it.toInt()) }
                        config.highlightedTextContainerColor?.let {barcodeCameraView.setSelectionOverlayHighlightedTextContainerColor(it.toInt())}
                        config.highlightedPolygonColor?.let { barcodeCameraView.setSelectionOverlayHighlightedPolygonColor(it.toInt())}
                    }
                    BarcodeScannerParameter.TouchToFocusEnabled -> {
                        barcodeScannerView.cameraConfiguration.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                    }
                    BarcodeScannerParameter.CameraZoomRange -> {
                        // Sets the zoom bounds on the view, while the CameraZoomFactor branch only
                        // reads the JSON range to compute a ratio.
                        barcodeCameraView.setCameraZoomRange(config?.cameraZoomRange!!.toSdk())
                    }
                    else -> { }
                }
            }

            // Native parameters run after the JSON loop, so their setters are called last for any
            // shared target.
            for (nativeParam in nativeConfigList) {
                when (nativeParam) {
                    is BarcodeScannerNativeParam.BarcodeFilter -> {
                        // Creates the filter by reflection through its no-argument constructor, so
                        // the class must have an accessible one; otherwise newInstance or
                        // getDeclaredConstructor throws. Each apply creates a fresh instance.
                        val barcodeFilter = nativeParam.value.getDeclaredConstructor().newInstance()
                        barcodeCameraViewModel.setBarcodeFilter(barcodeFilter)
                    }
                    is BarcodeScannerNativeParam.CancelButtonIcon -> {
                        cancelView.setImageDrawableResource(nativeParam.value)
                    }
                    is BarcodeScannerNativeParam.DelayAfterFocusCompleteMs -> {
                        barcodeScannerView.cameraConfiguration.delayAfterFocusCompleteMs = nativeParam.value
                    }
                    is BarcodeScannerNativeParam.MsiPlesseyChecksumAlgorithms -> {
                        // If the value is an empty collection that is not already an EnumSet,
                        // EnumSet.copyOf throws IllegalArgumentException because it cannot find
                        // the enum type.
                        val algorithm = EnumSet.copyOf(nativeParam.value)
                        barcodeCameraViewModel.setMsiPlesseyChecksumAlgorithms(algorithm)
                    }
                    is BarcodeScannerNativeParam.CameraZoomRatio -> {
                        // This call comes after any ratio computed from CameraZoomFactor, so the
                        // native value is the one passed last.
                        barcodeCameraView.setCameraZoomRatio(nativeParam.value)
                    }
                }
            }
        }
    }

    /**
     * Only stores the two configurations, and either may be null; nothing reaches the view until
     * applyConfigurationValue is called.
     */
    fun setConfiguration(config: BarcodeScannerJsonConfiguration?, nativeConfig: BarcodeScannerNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }
}
