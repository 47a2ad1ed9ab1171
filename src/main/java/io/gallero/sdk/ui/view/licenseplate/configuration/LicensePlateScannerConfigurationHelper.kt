/*
 * Stores an optional JSON configuration and an optional native configuration, then pushes their
 * values onto a license plate camera view, its view model, the scanner and a confirmation dialog
 * config. setConfiguration only stores the two objects; applyConfigurationValue reads them later,
 * so it has an effect only after setConfiguration has supplied at least one non-null
 * configuration. Each JSON parameter picks one branch, which converts its stored value with toSdk
 * where needed and sets it on its target. Native parameters are applied after all JSON ones, so
 * they win where both touch the same widget.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import app.licenseplate.LicensePlateScanner

import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.LicensePlateCameraView
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel
import io.gallero.sdk.ui.view.licenseplate.configuration.json.toSdk
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerJsonConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.getIterator
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerNativeConfiguration
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerNativeParam
import io.gallero.sdk.ui.view.licenseplate.configuration.json.LicensePlateScannerParameter
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig

import kotlin.math.roundToInt

/**
 * Both fields start null, and while they stay null applyConfigurationValue iterates empty lists
 * and changes nothing.
 */
class LicensePlateScannerConfigurationHelper {
    private var config: LicensePlateScannerJsonConfiguration? = null
    private var nativeConfig: LicensePlateScannerNativeConfiguration? = null

    /**
     * Setting configuration values
     */
    internal fun applyConfigurationValue(
        viewModel: LicensePlateScannerCameraViewModel,
        view: LicensePlateCameraView,
        licensePlateScanner: LicensePlateScanner,
        confirmationDialogConfig: LicensePlateDialogConfig,
        context: Context
    ) {

        val binding = view.binding
        // Only the parameters the configuration reports through getIterator are visited. The
        // branches below read each field with !!, so they rely on a reported parameter having a
        // non-null field; otherwise a NullPointerException is thrown.
        val parameters = config?.getIterator() ?: listOf()

        val nativeParameters = nativeConfig?.getIterator() ?: listOf()

        parameters.forEach { param ->
            when (param) {
                // toSdk converts the JSON-side value into the type the view or scanner expects;
                // the same conversion is used by every colour, mode and strategy branch below.
                LicensePlateScannerParameter.CameraModule -> {
                    view.setCameraModule(config?.cameraModule!!.toSdk())
                }
                LicensePlateScannerParameter.CameraOverlayColor -> {
                    binding.finderOverlay.setOverlayColor(config?.cameraOverlayColor!!.toSdk())
                }
                LicensePlateScannerParameter.EnableCameraButtonTitle -> {
                    // The assignment takes the field as it is, so a null value clears the button
                    // text rather than keeping the layout default.
                    view.permissionBinding.enableCameraBtn.text = config?.enableCameraButtonTitle
                }
                LicensePlateScannerParameter.EnableCameraExplanationText -> {
                    view.permissionBinding.cameraPermissionDescription.text =
                        config?.enableCameraExplanationText
                }
                LicensePlateScannerParameter.FinderLineColor -> {
                    binding.finderOverlay.setStrokeColor(config?.finderLineColor!!.toSdk())
                }
                // The width is treated as dp: toInt drops any fraction, then it is scaled by the
                // display density and rounded. For example, 2 on a screen with density 2.625 gives
                // 5.25, which becomes 5 px.
                LicensePlateScannerParameter.FinderLineWidth -> {
                    binding.finderOverlay.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config?.finderLineWidth!!.toInt().toFloat(),
                            binding.finderOverlay.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }
                LicensePlateScannerParameter.FinderTextHint -> {
                    view.descriptionBinding.finderDescription.text = config?.finderTextHint

                }
                LicensePlateScannerParameter.FinderTextHintColor -> {
                    view.descriptionBinding.finderDescription.setTextColor(config?.finderTextHintColor!!.toSdk())
                }
                LicensePlateScannerParameter.FlashEnabled -> {
                    // Flash state goes to the view model rather than directly to the view.
                    viewModel.setFlashEnabled(
                        config?.flashEnabled!!,
                    )
                }
                LicensePlateScannerParameter.OrientationLockMode -> {
                    // toSdk may return null here, and in that case the current orientation mode is
                    // left unchanged.
                    config?.orientationLockMode!!.toSdk()?.let {  view.setCameraOrientationMode(it) }
                }
                LicensePlateScannerParameter.TopBarBackgroundColor -> {
                    val topBarBackgroundColor = config?.topBarBackgroundColor!!.toSdk()
                    // The cast requires the context to be an Activity; any other Context throws
                    // ClassCastException before a colour is applied.
                    val window: Window? = (context as Activity).window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = topBarBackgroundColor
                    // A luminance above 0.5 turns on dark status bar icons so they stay readable:
                    // white (1.0) sets the flag, black (0.0) does not. A dark colour never clears
                    // a flag that is already set.
                    if (ColorUtils.calculateLuminance(topBarBackgroundColor) > 0.5) {
                        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    binding.cameraTopToolbar.setBackgroundColor(topBarBackgroundColor)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(topBarBackgroundColor)
                }
                // Both parameters share this branch, so it runs once for each one that is present
                // and gives the same result each time. A colour that was not configured falls back
                // to the SDK resource default.
                LicensePlateScannerParameter.TopBarButtonsActiveColor,
                LicensePlateScannerParameter.TopBarButtonsInactiveColor -> {
                    val activeColor = if (parameters.contains(LicensePlateScannerParameter.TopBarButtonsActiveColor)) {
                        config?.topBarButtonsActiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_colorAccent)
                    }

                    val inactiveColor = if (parameters.contains(LicensePlateScannerParameter.TopBarButtonsInactiveColor)) {
                        config?.topBarButtonsInactiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }

                    // The buttons are checkable, so their tint must follow pressed and checked
                    // states instead of using a single colour.
                    fun createToolButtonColorStateList(
                        @ColorInt activeColor: Int,
                        @ColorInt inactiveColor: Int
                    ): ColorStateList {
                        val colors = intArrayOf(
                            activeColor, activeColor, inactiveColor
                        )
                        // ColorStateList uses the first spec that matches, so the order matters: a
                        // pressed but unchecked button still gets the active colour because
                        // state_pressed is tested first.
                        val states = arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        )

                        return ColorStateList(states, colors)
                    }

                    val buttonColorList = createToolButtonColorStateList(activeColor, inactiveColor)

                    binding.flashIcon.setColorFilter(buttonColorList)
                    binding.cancelView.setColorFilter(buttonColorList, activeColor)
                    // The permission screen has no checked state, so its text, button and icon
                    // take the plain active colour.
                    view.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    view.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }
                LicensePlateScannerParameter.CancelButtonTitle -> {
                    binding.cancelView.setText(config?.cancelButtonTitle!!)
                }
                LicensePlateScannerParameter.MinNumberOfRequiredFramesWithEqualRecognitionResult -> {
                    // The configured integer is forwarded to the scanner unchanged, and so is the
                    // one in the next branch.
                    licensePlateScanner.setMinPlateLength(config?.minNumberOfRequiredFramesWithEqualRecognitionResult!!)
                }
                LicensePlateScannerParameter.MaximumNumberOfAccumulatedFrames -> {
                    licensePlateScanner.setMaxPlateLength(config?.maximumNumberOfAccumulatedFrames!!)
                }
                LicensePlateScannerParameter.UseButtonsAllCaps -> {
                    // The same flag is applied to both text buttons so their casing stays
                    // consistent.
                    val isAllCaps = config?.useButtonsAllCaps!!

                    view.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                    binding.cancelView.isAllCaps = isAllCaps
                }
                LicensePlateScannerParameter.SignificantShakeDelay -> {
                    view.setSignificantShakeDelay(config?.significantShakeDelay!!)
                }
                LicensePlateScannerParameter.ScanStrategy -> {
                    licensePlateScanner.setScanStrategy(config?.scanStrategy!!.toSdk())
                }
                LicensePlateScannerParameter.ConfirmationDialogTitle -> {
                    // These branches write into the caller's confirmationDialogConfig object, so
                    // the caller's instance carries the values to wherever the dialog is built.
                    confirmationDialogConfig.dialogTitle = config?.confirmationDialogTitle!!
                }
                LicensePlateScannerParameter.ConfirmationDialogMessage -> {
                    confirmationDialogConfig.dialogMessage = config?.confirmationDialogMessage!!
                }
                LicensePlateScannerParameter.ConfirmationDialogConfirmButtonTitle -> {
                    confirmationDialogConfig.confirmButtonText = config?.confirmationDialogConfirmButtonTitle!!
                }
                LicensePlateScannerParameter.ConfirmationDialogRetryButtonTitle -> {
                    confirmationDialogConfig.retryButtonText = config?.confirmationDialogRetryButtonTitle!!
                }
                LicensePlateScannerParameter.ConfirmationDialogAccentColor -> {
                    confirmationDialogConfig.accentColor = config?.confirmationDialogAccentColor!!.toSdk()
                }
                LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilled -> {
                    confirmationDialogConfig.isButtonFilled = config?.confirmationDialogConfirmButtonFilled!!
                }
                LicensePlateScannerParameter.ConfirmationDialogConfirmButtonFilledTextColor -> {
                    confirmationDialogConfig.filledButtonTextColor = config?.confirmationDialogConfirmButtonFilledTextColor!!.toSdk()
                }
                LicensePlateScannerParameter.ReplaceCancelButtonWithIcon -> {
                    // Only true changes the cancel button; false leaves it as it is and does not
                    // restore a text label.
                    if (config?.replaceCancelButtonWithIcon!!) {
                        binding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }
                LicensePlateScannerParameter.CameraPreviewMode -> {
                    view.setCameraPreviewMode(config?.cameraPreviewMode!!.toSdk())
                }
                LicensePlateScannerParameter.TouchToFocusEnabled -> {
                    binding.galleroCameraView.setAutoFocusOnTouch(config?.touchToFocusEnabled!!)
                }
                else -> {}
            }
        }

        // This runs after the JSON loop, so a native CancelButtonIcon replaces the back-arrow
        // drawable set by ReplaceCancelButtonWithIcon.
        nativeParameters.forEach { nativeParam ->
            when (nativeParam) {
                is LicensePlateScannerNativeParam.CancelButtonIcon -> {
                    binding.cancelView.setImageDrawableResource(nativeParam.value)
                }
                else -> {}
            }
        }
    }

    /**
     * Replaces both configurations, and null clears one. Nothing is applied until
     * applyConfigurationValue runs again.
     */
    fun setConfiguration(
        config: LicensePlateScannerJsonConfiguration?,
        nativeConfig: LicensePlateScannerNativeConfiguration?
    ) {
        this.config = config
        this.nativeConfig = nativeConfig
    }
}
