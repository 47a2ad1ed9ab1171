/*
 * Pushes a stored scanner configuration onto a live MRZ camera screen. setConfiguration only
 * records the JSON and native configuration objects; applyConfiguration, which has to come
 * afterwards, walks the parameters yielded by each object's getIterator and maps each one onto
 * views of binding.mrzCameraView, the activity window or the view model. JSON parameters are
 * applied first and native ones last, so a native cancel icon replaces the back arrow set by
 * ReplaceCancelButtonWithIcon. playSuccessBeep is the only applied setting kept on the helper
 * itself.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.app.Activity
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerJsonConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerNativeConfiguration
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerNativeParam
import io.gallero.sdk.ui.view.mrz.configuration.json.MrzScannerParameter
import io.gallero.sdk.ui.view.mrz.configuration.json.getIterator
import kotlin.math.roundToInt

class MRZScannerConfigurationHelper {

    /**
     * Both stay null until setConfiguration runs; while null, applyConfiguration iterates empty
     * lists and changes nothing.
     */
    private var config: MrzScannerJsonConfiguration? = null
    private var nativeConfig: MrzScannerNativeConfiguration? = null

    /**
     * Starts as true and changes only when the JSON configuration yields SuccessBeepEnabled.
     */
    internal var playSuccessBeep: Boolean = true

    fun setConfiguration(jsonConfig: MrzScannerJsonConfiguration?, nativeConfig: MrzScannerNativeConfiguration?) {
        this.config = jsonConfig
        this.nativeConfig = nativeConfig
    }

    internal fun applyConfiguration(activity: Activity,
                           binding: GalleroSdkActivityMrzCameraBinding,
                           viewModel: MrzCameraViewModel): Unit = with(binding.mrzCameraView) {

        // Each branch below reads its field with !!, so any parameter yielded here needs a
        // non-null value or applying throws a NullPointerException; only FinderTextHint accepts
        // null.
        val parameters = config?.getIterator() ?: emptyList()
        val nativeParams = nativeConfig?.getIterator() ?: emptyList()

        parameters.forEach { param ->
            when (param) {
                MrzScannerParameter.ReplaceCancelButtonWithIcon -> {
                    // A false value leaves the cancel view as it is; this branch never restores
                    // text.
                    if (config!!.replaceCancelButtonWithIcon!!) {
                        cameraBinding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }

                MrzScannerParameter.FinderLineWidth -> {
                    // The stored width is truncated to a whole number before the dp-to-pixel
                    // conversion: 2.7 becomes 2, which at density 3.0 gives 6 px.
                    val context = cameraBinding.finderOverlay.context
                    cameraBinding.finderOverlay.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config!!.finderLineWidth!!.toInt().toFloat(),
                            context.resources.displayMetrics
                        ).roundToInt()
                    )
                }

                MrzScannerParameter.FinderLineColor ->
                    cameraBinding.finderOverlay.setStrokeColor(config!!.finderLineColor!!.toSdk())

                MrzScannerParameter.CameraOverlayColor ->
                    cameraBinding.finderOverlay.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())

                MrzScannerParameter.CancelButtonTitle ->
                    cameraBinding.cancelView.setText(config!!.cancelButtonTitle!!)

                MrzScannerParameter.EnableCameraButtonTitle ->
                    permissionBinding.enableCameraBtn.text = config!!.enableCameraButtonTitle!!

                MrzScannerParameter.EnableCameraExplanationText ->
                    permissionBinding.cameraPermissionDescription.text = config!!.enableCameraExplanationText!!

                MrzScannerParameter.FinderTextHint ->
                    descriptionBinding.finderDescription.text = config?.finderTextHint

                MrzScannerParameter.FinderTextHintColor ->
                    descriptionBinding.finderDescription.setTextColor(config!!.finderTextHintColor!!.toSdk())

                MrzScannerParameter.FinderAspectRatio -> {
                    cameraBinding.finderOverlay.apply {
                        // reset to default values
                        fixedFinderWidthInPx = 0
                        fixedFinderHeightInPx = 0
                        setRequiredAspectRatios(listOf(config!!.finderAspectRatio!!.toSdk()))
                    }
                }

                MrzScannerParameter.FlashEnabled -> {
                    viewModel.setFlashEnabled(config!!.flashEnabled!!)
                }

                MrzScannerParameter.OrientationLockMode -> {
                    // toSdk can yield null here, in which case the view keeps its current
                    // orientation mode.
                    config!!.orientationLockMode!!.toSdk()?.let { cameraOrientationMode ->
                        setCameraOrientationMode(cameraOrientationMode)
                    }
                }

                MrzScannerParameter.SuccessBeepEnabled -> playSuccessBeep = config!!.successBeepEnabled!!

                MrzScannerParameter.TopBarBackgroundColor -> {
                    val backgroundColor = config!!.topBarBackgroundColor!!.toSdk()

                    // If the activity has no window, only the toolbar and the permission view are
                    // recolored.
                    activity.window?.apply {
                        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        statusBarColor = backgroundColor
                    }

                    // does the background color have bright tone?
                    if (ColorUtils.calculateLuminance(backgroundColor) > 0.5) {
                        activity.window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    cameraBinding.cameraTopToolbar.setBackgroundColor(backgroundColor)
                    permissionBinding.cameraPermissionView.setBackgroundColor(backgroundColor)
                }

                // Either parameter runs this block, and each color falls back to its resource
                // default when its own parameter is absent; with both present the block runs twice
                // with the same result.
                MrzScannerParameter.TopBarButtonsActiveColor,
                MrzScannerParameter.TopBarButtonsInactiveColor -> {
                    val activeColor =
                        if (parameters.contains(MrzScannerParameter.TopBarButtonsActiveColor))
                            config!!.topBarButtonsActiveColor!!.toSdk()
                        else
                            ContextCompat.getColor(cameraBinding.galleroCameraView.context, R.color.gallero_sdk_colorAccent)

                    val inactiveColor =
                        if (parameters.contains(MrzScannerParameter.TopBarButtonsInactiveColor))
                            config!!.topBarButtonsInactiveColor!!.toSdk()
                        else
                            ContextCompat.getColor(cameraBinding.galleroCameraView.context, R.color.gallero_sdk_camera_tool_button_color_inactive)

                    // set tint colors via color state list
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(activeColor, activeColor, inactiveColor)
                    )

                    cameraBinding.flashIcon.setColorFilter(colorStateList)
                    cameraBinding.cancelView.setColorFilter(colorStateList, activeColor)
                    // The permission screen only takes the active color, since it has no checked
                    // state to react to.
                    permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }

                MrzScannerParameter.UseButtonsAllCaps -> {
                    val allCaps = config!!.useButtonsAllCaps!!

                    permissionBinding.enableCameraBtn.setAllCaps(allCaps)
                    cameraBinding.cancelView.isAllCaps = allCaps
                }
                // These calls go to mrzCameraView itself, the receiver of the enclosing with
                // block.
                MrzScannerParameter.CameraModule -> setCameraModule(config!!.cameraModule!!.toSdk())
                MrzScannerParameter.CameraPreviewMode -> setCameraPreviewMode(config!!.cameraPreviewMode!!.toSdk())
                MrzScannerParameter.TouchToFocusEnabled -> cameraBinding.galleroCameraView.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                else -> Unit
            }
        }

        nativeParams.forEach {
            // Only CancelButtonIcon is handled; any other native parameter type falls through
            // without effect.
            when (it) {
                is MrzScannerNativeParam.CancelButtonIcon -> cameraBinding.cancelView.setImageDrawableResource(it.value)
            }
        }
    }
}
