/*
 * Applies a stored check-scanner JSON configuration and a native configuration to a camera view,
 * its bindings, its view model and the hosting window. setConfiguration only stores the two
 * objects. applyConfigurationValue later walks the parameters produced by each object's iterator
 * and, for each one, pushes the matching value into the view model, finder overlay, top toolbar,
 * hint or permission screen. All JSON parameters are handled before the native ones, so the native
 * cancel icon is set after the JSON cancel text. If setConfiguration was never called or received
 * nulls, both lists are empty and nothing changes.
 */
package io.gallero.sdk.ui.view.check.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.check.R
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.check.CheckCameraView
import io.gallero.sdk.ui.view.check.CheckCameraViewModel
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckRecognizerParameter
import io.gallero.sdk.ui.view.check.configuration.json.CheckScannerNativeConfiguration
import io.gallero.sdk.ui.view.check.configuration.json.CheckScannerNativeParam
import io.gallero.sdk.ui.view.check.configuration.json.iterator
import io.gallero.sdk.ui.view.check.configuration.json.toSdk
import kotlin.math.roundToInt

/**
 * Keeps no state beyond the two stored references, so applying twice repeats the same view
 * changes.
 */
internal class CheckRecognizerConfigurationHelper {
    private var config: CheckRecognizerJsonConfiguration? = null
    private var nativeConfig: CheckScannerNativeConfiguration? = null

    internal fun applyConfigurationValue(
        viewModel: CheckCameraViewModel, view: CheckCameraView, context: Context
    ) {
        // Inside with(view.binding), bare names such as finderOverlay, cancelView and hint refer
        // to the binding's views, while permission-screen views go through view.permissionBinding.
        with(view.binding) {
            // Only parameters yielded here are applied, so any view property whose parameter is
            // not listed keeps its current value.
            val parameters = config?.iterator ?: emptyList()
            val nativeParameters = nativeConfig?.iterator ?: emptyList()
            for (param in parameters) {
                when (param) {
                    CheckRecognizerParameter.AcceptedCheckStandards -> {
                        // A null standards list sets an empty list rather than leaving the
                        // previous one.
                        viewModel.setAcceptedCheckStandards(
                            config?.acceptedCheckStandards?.map { it.toSdk() } ?: listOf()
                        )
                    }

                    CheckRecognizerParameter.CameraModule -> {
                        // Each branch like this reads its value with !!, so a parameter listed by
                        // the iterator needs a non-null value in config or the call throws.
                        view.setCameraModule(config?.cameraModule!!.toSdk())
                    }

                    CheckRecognizerParameter.CameraOverlayColor -> {
                        finderOverlay.setOverlayColor(config?.cameraOverlayColor!!.toSdk())
                    }

                    CheckRecognizerParameter.CancelButtonTitle -> {
                        cancelView.setText(config?.cancelButtonTitle!!)
                    }

                    CheckRecognizerParameter.CaptureHighResolutionImage -> {
                        viewModel.setCaptureHighResolutionImage(config?.captureHighResolutionImage!!)
                    }

                    CheckRecognizerParameter.EnableCameraButtonTitle -> {
                        view.permissionBinding.enableCameraBtn.text =
                            config?.enableCameraButtonTitle!!
                    }

                    CheckRecognizerParameter.EnableCameraExplanationText -> {
                        view.permissionBinding.cameraPermissionDescription.text =
                            config?.enableCameraExplanationText!!
                    }

                    CheckRecognizerParameter.FinderAspectRatio -> {
                        // The single configured ratio replaces the overlay's whole list of
                        // required ratios.
                        finderOverlay.setRequiredAspectRatios(
                            listOf(config?.finderAspectRatio!!.toSdk())
                        )
                    }

                    CheckRecognizerParameter.FinderLineColor -> {
                        finderOverlay.setStrokeColor(config?.finderLineColor!!.toSdk())
                    }

                    CheckRecognizerParameter.FinderLineWidth -> {
                        // Converts dp to pixels after dropping any fraction, so a width of 2.7
                        // becomes 2 dp, which is 6 px at density 3.0.
                        finderOverlay.setStrokeWidth(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                config?.finderLineWidth!!.toInt().toFloat(),
                                finderOverlay.context.resources.displayMetrics
                            ).roundToInt()
                        )
                    }

                    CheckRecognizerParameter.FlashEnabled -> {
                        viewModel.setFlashEnabled(config?.flashEnabled!!)
                    }

                    CheckRecognizerParameter.OrientationLockMode -> {
                        // toSdk may return null here, and in that case the view's orientation mode
                        // is left unchanged.
                        config?.orientationLockMode!!.toSdk()?.let { view.setCameraOrientationMode(it) }
                    }

                    CheckRecognizerParameter.TopBarBackgroundColor -> {
                        // The context must be an Activity, because the cast below throws for any
                        // other Context, such as an application context.
                        val color = config?.topBarBackgroundColor!!.toSdk()
                        (context as Activity).window?.apply {
                            // Without this flag the window does not draw the status bar
                            // background, so the statusBarColor set next would not show.
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = color
                            // Light background: switch to dark status bar icons
                            if (ColorUtils.calculateLuminance(color) > 0.5) {
                                // This assignment replaces all other visibility flags. White has
                                // luminance 1.0 and gets dark icons, while black has 0.0 and the
                                // visibility is left as it was.
                                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        }
                        cameraTopToolbar.setBackgroundColor(color)
                        view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                    }

                    // Both parameters share this branch, so when both are listed it runs twice
                    // with the same result. Any color that is not listed falls back to a library
                    // color resource.
                    CheckRecognizerParameter.TopBarButtonsActiveColor,
                    CheckRecognizerParameter.TopBarButtonsInactiveColor -> {
                        val activeColor =
                            if (parameters.contains(CheckRecognizerParameter.TopBarButtonsActiveColor))
                                config?.topBarButtonsActiveColor!!.toSdk() else
                                ContextCompat.getColor(
                                    view.context, R.color.gallero_sdk_colorAccent
                                )
                        val inactiveColor =
                            if (parameters.contains(CheckRecognizerParameter.TopBarButtonsInactiveColor))
                                config?.topBarButtonsInactiveColor!!.toSdk() else
                                ContextCompat.getColor(
                                    view.context, R.color.gallero_sdk_camera_tool_button_color_inactive
                                )
                        // ColorStateList uses the first matching row, so a pressed but unchecked
                        // button gets the active color because the pressed row comes first.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        )
                        val colors = intArrayOf(activeColor, activeColor, inactiveColor)
                        val colorStates = ColorStateList(states, colors)
                        flashIcon.setColorFilter(colorStates)
                        cancelView.setColorFilter(colorStates, activeColor)
                        // The permission screen has no checked or pressed states, so its text,
                        // button and icon take only the active color.
                        view.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                        view.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                        view.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                    }

                    CheckRecognizerParameter.UserGuidanceBackgroundColor -> {
                        // The tint recolors the hint's existing background drawable and keeps its
                        // shape.
                        view.binding.hint.backgroundTintList =
                            ColorStateList.valueOf(config?.userGuidanceBackgroundColor!!.toSdk())
                    }

                    CheckRecognizerParameter.UserGuidanceTextColor -> {
                        view.binding.hint.run {
                            setTextColor(
                                ColorStateList.valueOf(config?.userGuidanceTextColor!!.toSdk())
                            )
                        }
                    }

                    CheckRecognizerParameter.UserGuidanceStringValues -> {
                        // Each of the four strings falls back to its own string resource when the
                        // JSON value is null or the whole guidance object is missing, so no field
                        // built here is null.
                        viewModel.hintValues = (
                            CheckUserGuidanceStrings(
                                startScanning = config?.userGuidanceStringValues?.startScanning
                                    ?: context.getString(R.string.gallero_sdk_check_start_scanning),
                                scanning = config?.userGuidanceStringValues?.scanning
                                    ?: context.getString(R.string.gallero_sdk_check_scanning),
                                capturing = config?.userGuidanceStringValues?.capturing
                                    ?: context.getString(R.string.gallero_sdk_check_capturing),
                                processing = config?.userGuidanceStringValues?.processing
                                    ?: context.getString(R.string.gallero_sdk_check_processing),
                            )
                        )
                    }

                    CheckRecognizerParameter.UseButtonsAllCaps -> {
                        // One value sets all-caps on both the enable-camera button and the cancel
                        // button.
                        val allCaps = config?.useButtonsAllCaps!!
                        view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                        cancelView.isAllCaps = allCaps
                    }

                    CheckRecognizerParameter.CameraPreviewMode -> {
                        view.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                    }

                    CheckRecognizerParameter.TouchToFocusEnabled -> {
                        // Touch-to-focus is changed only when this parameter is listed.
                        galleroCameraView.setAutoFocusOnTouch(config?.touchToFocusEnabled!!)
                    }

                    else -> Unit
                }
            }
            // Native values are applied once, after all JSON parameters, also when there are none.
            for (nativeParam in nativeParameters) {
                when (nativeParam) {
                    is CheckScannerNativeParam.CancelButtonIcon -> {
                        // The value is a drawable resource id, and it is set after any JSON cancel
                        // text has been applied.
                        cancelView.setImageDrawableResource(nativeParam.value)
                    }
                }
            }
        }
    }

    /**
     * Only stores the references, and nothing changes on screen until applyConfigurationValue
     * runs. A null argument makes that method skip the matching parameter list.
     */
    fun setConfiguration(
        config: CheckRecognizerJsonConfiguration?,
        nativeConfig: CheckScannerNativeConfiguration?
    ) {
        this.config = config
        this.nativeConfig = nativeConfig
    }
}
