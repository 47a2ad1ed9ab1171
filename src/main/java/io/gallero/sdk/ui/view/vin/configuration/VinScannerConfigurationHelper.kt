/*
 * Applies a JSON-derived configuration and a native configuration to a VIN scanner camera screen:
 * its view model, its camera view and bindings, the scanner engine, and the hosting activity's
 * window. setConfiguration stores both configurations, and applyConfigurationValue later reads
 * them and pushes each listed value to its target. JSON parameters are applied in the order the
 * configuration's iterator yields them. Native parameters are applied afterwards, so the native
 * cancel icon replaces any icon the JSON step set.
 */
package io.gallero.sdk.ui.view.vin.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.vin.VinScannerCameraView
import io.gallero.sdk.ui.view.vin.VinScannerViewModel
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerJsonConfiguration
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerNativeConfiguration
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerNativeParam
import io.gallero.sdk.ui.view.vin.configuration.json.VinScannerParameter
import io.gallero.sdk.ui.view.vin.configuration.json.iterator
import io.gallero.sdk.ui.vin.R
import kotlin.math.roundToInt
import vin.VinScanner

/**
 * This is a class for VIN scanner customization.
 */
class VinScannerConfigurationHelper {

    /**
     * Written only by setConfiguration and read only by applyConfigurationValue, so
     * setConfiguration has to be called first for anything to be applied.
     */
    private var config: VinScannerJsonConfiguration? = null
    private var nativeConfig: VinScannerNativeConfiguration? = null

    /**
     * Sets configuration.
     * @param config - VIN scanner json configuration params
     * @param nativeConfig - Extended VIN scanner configuration params
     */
    fun setConfiguration(
        config: VinScannerJsonConfiguration?,
        nativeConfig: VinScannerNativeConfiguration?
    ) {
        // Both references are replaced together, so passing null for either clears what an earlier
        // call stored.
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Loops over the configured parameters and sends each one's value to a UI widget, the view
     * model or the scanner. For every parameter the iterator lists, the matching property must be
     * non-null, or the `!!` throws a NullPointerException partway through, after earlier
     * parameters were already applied.
     */
    internal fun applyConfigurationValue(
        viewModel: VinScannerViewModel,
        view: VinScannerCameraView,
        vinScanner: VinScanner,
        context: Context
    ) {
        val binding = view.binding

        // A missing configuration becomes an empty list, so both loops then do nothing.
        val parameters = config?.iterator ?: emptyList()
        val nativeParams = nativeConfig?.iterator ?: emptyList()

        for (parameter in parameters) {
            when (parameter) {
                VinScannerParameter.FlashEnabled -> {
                    viewModel.setFlashEnabled(config?.flashEnabled!!)
                }

                VinScannerParameter.CameraModule -> {
                    view.setCameraModule(config?.cameraModule!!.toSdk())
                }

                VinScannerParameter.CameraPreviewMode -> {
                    view.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                }

                VinScannerParameter.TopBarBackgroundColor -> {
                    val topBarBackgroundColor = config?.topBarBackgroundColor!!.toSdk()
                    // The context must be an Activity, or the cast throws ClassCastException.
                    val window = (context as Activity).window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = topBarBackgroundColor

                    // Luminance runs from 0 (black) to 1 (white). Above 0.5 the bar counts as
                    // light and gets the light-status-bar flag. The assignment replaces every
                    // other systemUiVisibility flag. A darker colour leaves the current flags
                    // untouched.
                    if (ColorUtils.calculateLuminance(topBarBackgroundColor) > 0.5) {
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    binding.cameraTopToolbar.setBackgroundColor(topBarBackgroundColor)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(
                        topBarBackgroundColor
                    )
                }

                // Either colour parameter runs this branch, and contains() then looks up both. If
                // both are listed, the branch runs twice and produces the same colours each time.
                // Example: with only TopBarButtonsInactiveColor listed, the active colour comes
                // from gallero_sdk_colorAccent.
                VinScannerParameter.TopBarButtonsActiveColor,
                VinScannerParameter.TopBarButtonsInactiveColor -> {
                    // Colors not given in the configuration fall back to the theme defaults
                    val colorActive = if (parameters.contains(VinScannerParameter.TopBarButtonsActiveColor)) {
                        config?.topBarButtonsActiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_colorAccent)
                    }
                    val colorInactive = if (parameters.contains(VinScannerParameter.TopBarButtonsInactiveColor)) {
                        config?.topBarButtonsInactiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }

                    // The entries line up with states by index. ColorStateList takes the first
                    // state spec that matches, so a pressed button shows the active colour even
                    // when it is unchecked.
                    val colors = intArrayOf(colorActive, colorActive, colorInactive)
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    )
                    val colorStateList = ColorStateList(states, colors)

                    binding.flashIcon.setColorFilter(colorStateList)
                    // colorActive is passed as the second argument, separately from the state
                    // list.
                    binding.cancelView.setColorFilter(colorStateList, colorActive)
                    view.permissionBinding.cameraPermissionDescription.setTextColor(colorActive)
                    view.permissionBinding.enableCameraBtn.setTextColor(colorActive)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(colorActive)
                }

                VinScannerParameter.FinderLineColor -> {
                    binding.finderOverlay.setStrokeColor(config?.finderLineColor!!.toSdk())
                }

                VinScannerParameter.FinderLineWidth -> {
                    // Converts the configured dp width to whole pixels. The value is truncated to
                    // an Int before conversion. Example: 2.7 becomes 2, and at density 3.0 that
                    // gives 6 px.
                    binding.finderOverlay.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config?.finderLineWidth!!.toInt().toFloat(),
                            binding.finderOverlay.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }

                VinScannerParameter.CameraOverlayColor -> {
                    binding.finderOverlay.setOverlayColor(config?.cameraOverlayColor!!.toSdk())
                }

                VinScannerParameter.OrientationLockMode -> {
                    // toSdk can return null here, and then the orientation mode stays unchanged.
                    config?.orientationLockMode!!.toSdk()?.let(view::setCameraOrientationMode)
                }

                VinScannerParameter.MinimumNumberOfRequiredFramesWithEqualRecognitionResult -> {
                    vinScanner.setValidationMode(config?.minimumNumberOfRequiredFramesWithEqualRecognitionResult!!)
                }

                VinScannerParameter.MaximumNumberOfAccumulatedFrames -> {
                    vinScanner.setRecognitionThreshold(config?.maximumNumberOfAccumulatedFrames!!)
                }

                VinScannerParameter.OcrResolutionLimit -> {
                    vinScanner.setOrientationHint(config?.ocrResolutionLimit!!.toInt())
                }

                VinScannerParameter.CancelButtonTitle -> {
                    binding.cancelView.setText(config?.cancelButtonTitle!!)
                }

                VinScannerParameter.FinderTextHintColor -> {
                    view.descriptionBinding.finderDescription.setTextColor(config?.finderTextHintColor!!.toSdk())
                }

                VinScannerParameter.EnableCameraButtonTitle -> {
                    view.permissionBinding.enableCameraBtn.setText(config?.enableCameraButtonTitle!!)
                }

                VinScannerParameter.EnableCameraExplanationText -> {
                    // This is the only text property read without `!!`, so a null value goes
                    // straight to setText.
                    view.permissionBinding.cameraPermissionDescription.setText(config?.enableCameraExplanationText)
                }

                VinScannerParameter.UseButtonsAllCaps -> {
                    // One flag controls the caps of both the enable-camera button and the cancel
                    // view.
                    val useButtonsAllCaps = config?.useButtonsAllCaps!!
                    view.permissionBinding.enableCameraBtn.isAllCaps = useButtonsAllCaps
                    binding.cancelView.isAllCaps = useButtonsAllCaps
                }

                VinScannerParameter.ReplaceCancelButtonWithIcon -> {
                    // When the flag is false, nothing changes; the cancel view keeps whatever it
                    // already shows.
                    if (config?.replaceCancelButtonWithIcon!!) {
                        binding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }

                VinScannerParameter.AspectRatio -> {
                    // Both fixed finder sizes are zeroed before the single aspect ratio is set, so
                    // the overlay is given only the ratio and no fixed size.
                    binding.finderOverlay.fixedFinderWidthInPx = 0
                    binding.finderOverlay.fixedFinderHeightInPx = 0
                    binding.finderOverlay.setRequiredAspectRatios(listOf(config?.aspectRatio!!.toSdk()))
                }

                VinScannerParameter.GuidanceText -> {
                    view.setFinderGuidance(config?.guidanceText!!)
                }

                VinScannerParameter.SignificantShakeDelay -> {
                    view.setSignificantShakeDelay(config?.significantShakeDelay!!)
                }

                VinScannerParameter.TouchToFocusEnabled -> {
                    view.binding.galleroCameraView.setAutoFocusOnTouch(config?.touchToFocusEnabled!!)
                }
                else -> {}
            }
        }

        // This loop runs after every JSON parameter, so a native CancelButtonIcon overrides the
        // arrow set by ReplaceCancelButtonWithIcon. Native params of any other kind are skipped.
        for (param in nativeParams) {
            if (param is VinScannerNativeParam.CancelButtonIcon) {
                binding.cancelView.setImageDrawableResource(param.value)
            }
        }
    }
}
