/*
 * Applies a scanner configuration to the views, window and view model of the health insurance card
 * camera screen. setConfiguration stores a JSON-derived configuration and a native one.
 * applyConfigurationValue then walks the parameters each configuration yields and pushes each
 * value onto the matching widget, window setting or view model call. applyConfigurationValue reads
 * only the stored fields, so setConfiguration must run first or nothing is applied. The JSON
 * parameters are handled before the native ones, so a native cancel icon is set after any icon
 * chosen by ReplaceCancelButtonWithIcon.
 */
package io.gallero.sdk.ui.view.hic.configuration

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraViewModel
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerJsonConfiguration
import io.gallero.sdk.ui.view.hic.configuration.json.getIterator
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerNativeConfiguration
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerNativeParam
import io.gallero.sdk.ui.view.hic.configuration.json.HealthInsuranceCardScannerParameter

import kotlin.math.roundToInt

internal class HealthInsuranceCardScannerConfigurationHelper {
    /**
     * Both fields stay null until setConfiguration runs. A null field gives an empty parameter
     * list, so that side applies nothing.
     */
    private var config: HealthInsuranceCardScannerJsonConfiguration? = null
    private var nativeConfig: HealthInsuranceCardScannerNativeConfiguration? = null


    fun applyConfigurationValue(binding: GalleroSdkActivityHicCameraBinding, viewModel: HealthInsuranceCardCameraViewModel) {
        val hicCameraView = binding.hicCameraView
        // Only the parameters yielded here are visited. Each branch below reads its property with
        // !!, so a listed parameter whose property is null throws NullPointerException.
        val params = config?.getIterator() ?: listOf()
        val nativeParams = nativeConfig?.getIterator() ?: listOf()

        params.forEach { param ->
            when (param) {
                HealthInsuranceCardScannerParameter.CameraModule -> {
                    hicCameraView.setCameraModule(config?.cameraModule!!.toSdk())
                }

                HealthInsuranceCardScannerParameter.CameraOverlayColor -> {
                    hicCameraView.cameraBinding.finderOverlay.setOverlayColor(config?.cameraOverlayColor!!.toSdk())
                }

                HealthInsuranceCardScannerParameter.CancelButtonTitle -> {
                    hicCameraView.cameraBinding.cancelView.setText(config?.cancelButtonTitle!!)
                }

                HealthInsuranceCardScannerParameter.DetectionStatusFailedDetectionText -> {
                    binding.hicCameraView.detectionStatusFailedDetectionText = config?.detectionStatusFailedDetectionText!!
                }

                HealthInsuranceCardScannerParameter.DetectionStatusFailedValidationText -> {
                    binding.hicCameraView.detectionStatusFailedValidationText = config?.detectionStatusFailedValidationText!!
                }

                HealthInsuranceCardScannerParameter.DetectionStatusSuccessText -> {
                    binding.hicCameraView.detectionStatusSuccessText = config?.detectionStatusSuccessText!!
                }

                HealthInsuranceCardScannerParameter.EnableCameraButtonTitle -> {
                    hicCameraView.permissionBinding.enableCameraBtn.setText(config?.enableCameraButtonTitle!!)
                }

                HealthInsuranceCardScannerParameter.EnableCameraExplanationText -> {
                    hicCameraView.permissionBinding.cameraPermissionDescription.setText(config?.enableCameraExplanationText!!)
                }

                HealthInsuranceCardScannerParameter.FinderLineColor -> {
                    hicCameraView.cameraBinding.finderOverlay.setStrokeColor(config?.finderLineColor!!.toSdk())
                }

                // Any fraction of the width is dropped by toInt. The rest is treated as dp,
                // converted to pixels with the overlay's display metrics and rounded. For example,
                // width 2 at density 2.5 gives 5.0, so the stroke is 5 px.
                HealthInsuranceCardScannerParameter.FinderLineWidth -> {
                    hicCameraView.cameraBinding.finderOverlay.setStrokeWidth(
                        TypedValue
                            .applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, config?.finderLineWidth!!.toInt().toFloat(),
                                hicCameraView.cameraBinding.finderOverlay.context.resources.displayMetrics
                            ).roundToInt()
                    )
                }

                HealthInsuranceCardScannerParameter.FinderTextHint -> {
                    val finderTextHint = config?.finderTextHint!!
                    hicCameraView.descriptionBinding.finderDescription.setText(finderTextHint)
                    // The same hint text also becomes the camera view's default detection status
                    // text.
                    binding.hicCameraView.detectionStatusDefaultText = finderTextHint
                }

                HealthInsuranceCardScannerParameter.FinderTextHintColor -> {
                    hicCameraView.descriptionBinding.finderDescription.setTextColor(config?.finderTextHintColor!!.toSdk())
                }

                HealthInsuranceCardScannerParameter.FlashEnabled -> {
                    // Flash is set on the view model, not on the camera view.
                    viewModel.setFlashEnabled(config?.flashEnabled!!)
                }

                HealthInsuranceCardScannerParameter.OrientationLockMode -> {
                    // toSdk can return null here. In that case the orientation mode of the camera
                    // view is left unchanged.
                    config?.orientationLockMode!!
                        .toSdk()?.let {
                            hicCameraView.setCameraOrientationMode(it)
                        }
                }

                HealthInsuranceCardScannerParameter.TopBarBackgroundColor -> {
                    val color = config?.topBarBackgroundColor!!.toSdk()

                    // The cast requires the camera view's context to be an Activity; any other
                    // context throws ClassCastException.
                    val window = (hicCameraView.context as Activity).window
                    // Android applies statusBarColor only while the window draws the system bar
                    // backgrounds, so the flag is added first.
                    window?.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color

                    // A luminance above 0.5 marks a light bar, so dark status bar icons are
                    // requested. White (1.0) sets the flag; black (0.0) leaves visibility
                    // untouched.
                    if(ColorUtils.calculateLuminance(color) > 0.5) {
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    hicCameraView.cameraBinding.cameraTopToolbar.setBackgroundColor(color)
                    hicCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }

                // Both colour parameters share this branch. Each run builds the full state list
                // from whichever colours are configured and falls back to SDK colour resources for
                // the others. If both parameters are listed, the branch runs twice with the same
                // result.
                HealthInsuranceCardScannerParameter.TopBarButtonsActiveColor,
                HealthInsuranceCardScannerParameter.TopBarButtonsInactiveColor -> {

                    val activeColor = if (params.contains(HealthInsuranceCardScannerParameter.TopBarButtonsActiveColor)) {
                        config?.topBarButtonsActiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(binding.hicCameraView.context, R.color.gallero_sdk_colorAccent)
                    }

                    val inactiveColor = if (params.contains(HealthInsuranceCardScannerParameter.TopBarButtonsInactiveColor)) {
                        config?.topBarButtonsInactiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(
                            binding.hicCameraView.context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }

                    // The first matching state spec wins. A pressed view therefore gets the active
                    // colour whatever its checked state, and otherwise checked maps to active and
                    // unchecked to inactive.
                    val colorStates = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(
                            activeColor,
                            activeColor,
                            inactiveColor
                        )
                    )


                    hicCameraView.cameraBinding.flashIcon.setColorFilter(colorStates)
                    hicCameraView.cameraBinding.cancelView.setColorFilter(colorStates, activeColor)
                    // The permission screen uses only the active colour, for its description,
                    // button text and icon.
                    hicCameraView.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    hicCameraView.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    hicCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }

                HealthInsuranceCardScannerParameter.UseButtonsAllCaps -> {
                    val useAllCaps = config?.useButtonsAllCaps!!
                    hicCameraView.cameraBinding.cancelView.isAllCaps = useAllCaps
                    hicCameraView.permissionBinding.enableCameraBtn.setAllCaps(useAllCaps)
                }

                HealthInsuranceCardScannerParameter.ReplaceCancelButtonWithIcon -> {
                    // Only true swaps in the back-arrow drawable; false leaves the cancel view as
                    // the layout or other parameters set it.
                    if(config?.replaceCancelButtonWithIcon!!) {
                        hicCameraView.cameraBinding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }

                HealthInsuranceCardScannerParameter.CameraPreviewMode -> {
                    hicCameraView.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                }

                HealthInsuranceCardScannerParameter.TouchToFocusEnabled -> {
                    hicCameraView.cameraBinding.galleroCameraView.setAutoFocusOnTouch(
                        config?.touchToFocusEnabled!!
                    )
                }
                else -> {
                    //do nothing
                }
            }
        }

        // This loop runs after all JSON parameters, so a native CancelButtonIcon replaces any back
        // arrow set above.
        nativeParams.forEach { param ->
            when (param) {
                is HealthInsuranceCardScannerNativeParam.CancelButtonIcon -> {
                    hicCameraView.cameraBinding.cancelView.setImageDrawableResource(param.value)
                }
                else -> {
                    //do nothing
                }
            }
        }

    }

    /**
     * Replaces both stored configurations, and passing null clears that side. Nothing changes on
     * screen until applyConfigurationValue is called again, and values already pushed to the views
     * are not reset.
     */
    fun setConfiguration(
        config: HealthInsuranceCardScannerJsonConfiguration?,
        nativeConfig: HealthInsuranceCardScannerNativeConfiguration?
    ) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

}
