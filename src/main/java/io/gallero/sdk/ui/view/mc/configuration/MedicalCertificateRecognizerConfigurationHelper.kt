/*
 * Applies a stored JSON configuration to the medical certificate camera screen, its view model and
 * its error dialog settings. setConfiguration must run first: it keeps the configuration objects
 * that applyConfigurationValue later reads, and with none stored the parameter list is empty and
 * nothing changes. applyConfigurationValue walks the parameters that config lists and, for each
 * one, reads the matching config field and pushes it into views, window flags, view-model
 * properties or the mutable dialog config. Hiding the finder moves the hint view out of the finder
 * area into the root layout through hideFinderView.
 */
package io.gallero.sdk.ui.view.mc.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.mc.databinding.GalleroSdkMcCameraViewBinding
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraView
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateRecognizerParameter
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateScannerNativeConfiguration
import io.gallero.sdk.ui.view.mc.configuration.json.MedicalCertificateScannerNativeParam
import io.gallero.sdk.ui.view.mc.configuration.json.getIterator
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig
import kotlin.math.roundToInt
import brariren.MedicalCertificateScanner

internal class MedicalCertificateRecognizerConfigurationHelper {

    /**
     * Source for the main loop; each parameter its iterator yields is expected to have its
     * matching field set, since every branch reads it with !! and would throw NullPointerException
     * otherwise.
     */
    private var config: MedicalCertificateRecognizerJsonConfiguration? = null
    /**
     * Only iterated; its parameters currently change nothing.
     */
    private var nativeConfig: MedicalCertificateScannerNativeConfiguration? = null

    internal fun applyConfigurationValue(
        viewModel: MedicalCertificateCameraViewModel,
        view: MedicalCertificateCameraView,
        medicalCertificateRecognizer: MedicalCertificateScanner,
        context: Context,
        medicalCertificateErrorDialogConfig: MedicalCertificateErrorDialogConfig
    ) {
        val binding = view.binding

        // A null config gives an empty list, so the loop is skipped and the views keep their
        // layout defaults.
        val parameters = config?.getIterator() ?: emptyList()
        val nativeParameters = nativeConfig?.getIterator() ?: emptyList()
        for (parameter in parameters) {
            when (parameter) {
                MedicalCertificateRecognizerParameter.CameraOverlayColor -> {
                    // toSdk turns the JSON color into the int color the overlay takes.
                    binding.finderOverlay.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())
                }
                MedicalCertificateRecognizerParameter.FinderLineColor -> {
                    val color = config!!.finderLineColor!!.toSdk()
                    binding.finderOverlay.setStrokeColor(color)
                    // also tint the drawable of the inner finder:
                    ContextCompat.getDrawable(context, R.drawable.gallero_sdk_mc_background)?.let { cursor ->
                        DrawableCompat.wrap(cursor)?.let { wrappedDrawable ->
                            DrawableCompat.setTint(wrappedDrawable, color)
                            // The inner finder then shows the tinted background, matching the
                            // overlay stroke color.
                            binding.innerFinder.setImageDrawable(cursor)
                        }
                    }
                }
                MedicalCertificateRecognizerParameter.FinderLineWidth -> {
                    // The width is taken as whole dp and converted to pixels, e.g. 2 dp at density
                    // 3.0 gives 6 px.
                    binding.finderOverlay.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config!!.finderLineWidth!!.toInt().toFloat(),
                            binding.finderOverlay.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }
                MedicalCertificateRecognizerParameter.CancelButtonTitle -> {
                    binding.cancelBtn.text = config!!.cancelButtonTitle!!
                }
                MedicalCertificateRecognizerParameter.OrientationLockMode -> {
                    // If toSdk yields null, the current orientation mode is left unchanged.
                    config!!.orientationLockMode!!.toSdk()?.let {
                        view.setCameraOrientationMode(it)
                    }
                }
                MedicalCertificateRecognizerParameter.CameraModule -> {
                    // Unlike orientation, a missing module or a null toSdk result throws here.
                    view.setCameraModule(config?.cameraModule?.toSdk()!!)
                }
                MedicalCertificateRecognizerParameter.FlashEnabled -> {
                    viewModel.setFlashEnabled(config!!.flashEnabled!!)
                }
                MedicalCertificateRecognizerParameter.TopBarBackgroundColor -> {
                    // The context must be an Activity, or the cast below throws
                    // ClassCastException.
                    val color = config?.topBarBackgroundColor!!.toSdk()
                    (context as Activity).window?.let { window ->
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.statusBarColor = color
                        // If it's a light color, we have to set the icons in dark:
                        if (ColorUtils.calculateLuminance(color) > 0.5) {
                            window.decorView?.run {
                                systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            }
                        }
                    }
                    binding.cameraTopToolbar.setBackgroundColor(color)

                    // The permission screen uses the same color so it matches the top bar.
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
                // Both parameters share one branch, so if both are listed it runs twice with the
                // same result; a color that is not listed falls back to its resource default.
                MedicalCertificateRecognizerParameter.TopBarButtonsActiveColor, MedicalCertificateRecognizerParameter.TopBarButtonsInactiveColor -> {
                    val activeColor = if (parameters.contains(MedicalCertificateRecognizerParameter.TopBarButtonsActiveColor)) {
                        config?.topBarButtonsActiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_colorAccent)
                    }
                    val inactiveColor = if (parameters.contains(MedicalCertificateRecognizerParameter.TopBarButtonsInactiveColor)) {
                        config?.topBarButtonsInactiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(view.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }
                    // The first matching state wins: pressed or checked uses the active color,
                    // unchecked uses the inactive color.
                    val colorStateList = ColorStateList(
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
                    binding.flashIcon.setColorFilter(colorStateList)
                    // The cancel button, permission text, permission button and permission icon
                    // all take only the active color, not the state list.
                    binding.cancelBtn.setTextColor(activeColor)
                    view.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    view.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }
                MedicalCertificateRecognizerParameter.TouchToFocusEnabled -> {
                    // Forwards the flag to the camera view so that tapping the preview triggers
                    // autofocus.
                    view.binding.galleroCameraView.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                }
                MedicalCertificateRecognizerParameter.UseButtonsAllCaps -> {
                    val useAllCaps = config!!.useButtonsAllCaps!!
                    view.permissionBinding.enableCameraBtn.isAllCaps = useAllCaps
                    binding.cancelBtn.isAllCaps = useAllCaps
                }
                MedicalCertificateRecognizerParameter.EnableCameraButtonTitle -> {
                    view.permissionBinding.enableCameraBtn.text = config!!.enableCameraButtonTitle!!
                }
                MedicalCertificateRecognizerParameter.EnableCameraExplanationText -> {
                    view.permissionBinding.cameraPermissionDescription.text = config!!.enableCameraExplanationText!!
                }
                MedicalCertificateRecognizerParameter.UserGuidanceStrings -> {
                    // Each field missing from the JSON strings falls back to its own string
                    // resource, so a partial set still fills all four hints.
                    val strings = config?.userGuidanceStrings
                    viewModel.hintValues = MedicalCertificateUserGuidanceStrings(
                        startScanning = strings?.startScanning ?: context.getString(R.string.gallero_sdk_mc_start_scanning),
                        scanning = strings?.scanning ?: context.getString(R.string.gallero_sdk_mc_scanning),
                        processing = strings?.processing ?: context.getString(R.string.gallero_sdk_mc_processing),
                        capturing = strings?.capturing ?: context.getString(R.string.gallero_sdk_mc_capturing)
                    )
                }
                MedicalCertificateRecognizerParameter.UserGuidanceBackgroundColor -> {
                    // Tinting the background keeps the hint's drawable shape and changes only its
                    // color.
                    view.binding.hint.backgroundTintList = ColorStateList.valueOf(config!!.userGuidanceBackgroundColor!!.toSdk())
                }
                MedicalCertificateRecognizerParameter.UserGuidanceTextColor -> {
                    view.binding.hint.setTextColor(ColorStateList.valueOf(config!!.userGuidanceTextColor!!.toSdk()))
                }
                MedicalCertificateRecognizerParameter.RecognizePatientInfo -> {
                    // Only stored on the view model, which reads it during recognition.
                    viewModel.recognizePatientInfo = config!!.recognizePatientInfo!!
                }
                MedicalCertificateRecognizerParameter.ReturnCroppedDocumentImage -> {
                    viewModel.returnCroppedDocument = config!!.returnCroppedDocumentImage!!
                }
                MedicalCertificateRecognizerParameter.ErrorDialogAccentColor -> {
                    // The dialog config is mutated in place, so the caller's instance carries
                    // these values to the dialog.
                    medicalCertificateErrorDialogConfig.accentColor = config!!.errorDialogAccentColor!!.toSdk()
                }
                MedicalCertificateRecognizerParameter.ErrorDialogTitle -> {
                    medicalCertificateErrorDialogConfig.dialogTitle = config!!.errorDialogTitle!!
                }
                MedicalCertificateRecognizerParameter.ErrorDialogMessage -> {
                    medicalCertificateErrorDialogConfig.dialogMessage = config!!.errorDialogMessage!!
                }
                MedicalCertificateRecognizerParameter.ErrorDialogOkButton -> {
                    medicalCertificateErrorDialogConfig.okButtonText = config!!.errorDialogOkButton!!
                }
                MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilled -> {
                    medicalCertificateErrorDialogConfig.isButtonFilled = config!!.errorDialogOkButtonFilled!!
                }
                MedicalCertificateRecognizerParameter.ErrorDialogOkButtonFilledTextColor -> {
                    medicalCertificateErrorDialogConfig.filledButtonTextColor = config!!.errorDialogOkButtonFilledTextColor!!.toSdk()
                }
                MedicalCertificateRecognizerParameter.ShowFinderOverlay -> {
                    val show = config!!.showFinderOverlay!!
                    // true does nothing, as the finder is already part of the layout.
                    if (!show) {
                        hideFinderView(binding)
                    }
                }
                MedicalCertificateRecognizerParameter.CameraPreviewMode -> {
                    view.setCameraPreviewMode(config?.cameraPreviewMode?.toSdk()!!)
                }
                else -> {
                }
            }
        }
        // native parameters are currently not applied to the view
        for (nativeParam in nativeParameters) {
            when (nativeParam) {
                is MedicalCertificateScannerNativeParam.CancelButtonIcon -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * Detaches the finder overlay and re-parents the hint onto the root layout so the hint stays
     * visible without the finder around it.
     */
    private fun hideFinderView(binding: GalleroSdkMcCameraViewBinding) {
        val hint = binding.hint
        val finderOverlay = binding.finderOverlay

        // Centered horizontally between parent edges, and vertically placed by the bias instead of
        // by the finder.
        val layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // e.g. 32 dp at density 2.0 gives a 64 px margin on each side.
            val sideMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                HINT_SIDE_MARGIN,
                finderOverlay.resources.displayMetrics
            ).toInt()
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            verticalBias = HINT_VERTICAL_BIAS
            setMarginStart(sideMargin)
            setMarginEnd(sideMargin)
        }

        // remove finder and hint:
        (binding.finderCenterPlaceholder as ViewGroup).removeView(hint)
        (finderOverlay.parent as ViewGroup).removeView(finderOverlay)

        // add hint again, to the top level constraint layout, constrained to the parent.
        binding.cameraRootLayout.addView(hint, layoutParams)
    }

    /**
     * Either argument may be null, which makes its parameter list empty; values take effect only
     * when applyConfigurationValue is called afterwards.
     */
    fun setConfiguration(
        config: MedicalCertificateRecognizerJsonConfiguration?,
        nativeConfig: MedicalCertificateScannerNativeConfiguration?
    ) {
        // The qualified this tells the fields apart from the parameters of the same name.
        this@MedicalCertificateRecognizerConfigurationHelper.config = config
        this@MedicalCertificateRecognizerConfigurationHelper.nativeConfig = nativeConfig
    }

    companion object {
        /**
         * Given in dp and converted to pixels in hideFinderView.
         */
        const val HINT_SIDE_MARGIN = 32f
        /**
         * Used only when the finder is hidden; 0.9 places the hint near the bottom of the free
         * space.
         */
        const val HINT_VERTICAL_BIAS = 0.9f // 1f -> BOTTOM, 0f -> TOP
    }
}
