/*
 * Applies a parsed JSON scanner configuration and a native configuration to a text-data camera
 * view, its view model and a text recognizer. A caller stores both with setConfiguration and then
 * calls applyConfigurationValue. That method walks the parameters yielded by the JSON
 * configuration's iterator and pushes each stored value into a view binding, the host window, the
 * view model or the recognizer. The native parameters are walked afterwards, so their cancel icon
 * is set last. Both stored configurations are mutable state that is read only when the
 * configuration is applied.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import generictext.GenericTextRecognizer
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.generictext.TextDataCameraView
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerJsonConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerNativeConfiguration
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerNativeParam
import io.gallero.sdk.ui.view.generictext.configuration.json.TextDataScannerParameter
import io.gallero.sdk.ui.view.generictext.configuration.json.getIterator
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import kotlin.math.roundToInt

internal class TextDataScannerConfigurationHelper {
    /**
     * Stays null until setConfiguration is called; while it is null, applyConfigurationValue
     * iterates an empty list and this configuration changes nothing.
     */
    var config : TextDataScannerJsonConfiguration? = null
    /**
     * Supplies the callback classes instantiated for the step parameter and the parameters looped
     * at the end of applyConfigurationValue; when it is null, both callbacks on the steps are
     * null.
     */
    var nativeConfig : TextDataScannerNativeConfiguration? = null

    fun setConfiguration(config: TextDataScannerJsonConfiguration?, nativeConfig: TextDataScannerNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Parameters are applied in the order the iterator yields them, so a later parameter can
     * overwrite what an earlier one did to the same view, such as the cancel view's icon.
     */
    internal fun applyConfigurationValue(viewModel : TextDataScannerCameraViewModel, view: TextDataCameraView, genericTextRecognizer: GenericTextRecognizer, context : Context) {
        val binding = view.binding
        val parameters = config?.let { it.getIterator() } ?: emptyList()
        val nativeParameters = nativeConfig?.let { it.getIterator() } ?: emptyList()

        for (param: TextDataScannerParameter in parameters) {
            when (param) {
                TextDataScannerParameter.CameraModule -> {
                    // Unlike most branches, this one uses only safe calls: a missing module, or
                    // one that toSdk maps to null, is skipped.
                    config?.cameraModule?.let { cameraModule ->
                        cameraModule.toSdk()?.let { view.setCameraModule(it) }
                    }
                }
                TextDataScannerParameter.CameraOverlayColor -> {
                    binding.finderOverlay.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())
                }
                TextDataScannerParameter.CancelButtonTitle -> {
                    binding.cancelView.setText(config!!.cancelButtonTitle!!)
                }
                TextDataScannerParameter.EnableCameraButtonTitle -> {
                    view.permissionBinding.enableCameraBtn.text = config!!.enableCameraButtonTitle
                }
                TextDataScannerParameter.EnableCameraExplanationText -> {
                    view.permissionBinding.cameraPermissionDescription.text = config!!.enableCameraExplanationText
                }
                TextDataScannerParameter.FinderLineColor -> {
                    binding.finderOverlay.setStrokeColor(config!!.finderLineColor!!.toSdk())
                }
                TextDataScannerParameter.FinderLineWidth -> {
                    val density = binding.finderOverlay.context.resources.displayMetrics
                    // The width is truncated to a whole number of dp and then scaled to pixels,
                    // for example 2.7 becomes 2 dp, which is 6f at a density of 3.0 and rounds to
                    // 6 px.
                    val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, config!!.finderLineWidth!!.toInt().toFloat(), density)

                    binding.finderOverlay.setStrokeWidth(margin.roundToInt())
                }
                TextDataScannerParameter.FinderTextHintColor -> {
                    view.descriptionBinding.finderDescription.setTextColor(config!!.finderTextHintColor!!.toSdk())
                }
                TextDataScannerParameter.FlashEnabled -> {
                    viewModel.setFlashEnabled(config!!.flashEnabled!!)
                }
                TextDataScannerParameter.OrientationLockMode -> {
                    config!!.orientationLockMode!!.toSdk()?.let { view.setCameraOrientationMode((it)) }
                }
                TextDataScannerParameter.TopBarBackgroundColor -> {
                    val color = config!!.topBarBackgroundColor!!.toSdk()
                    // Requires the context to be an Activity; any other Context makes this cast
                    // throw a ClassCastException.
                    with((context as Activity).window) {
                        this?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        this?.statusBarColor = color
                        // A light color such as white has a luminance of 1.0, which is above 0.5,
                        // so the light status bar flag is set and the system icons are drawn dark.
                        if (ColorUtils.calculateLuminance(color) > 0.5) {
                            // Assigning the flag replaces any other systemUiVisibility flags, and
                            // a dark color never clears a light flag that was set earlier.
                            this?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                    binding.cameraTopToolbar.setBackgroundColor(color)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
                // Either parameter enters this branch and reads both values, with resource
                // defaults for whichever one is absent; when both are listed, the branch runs
                // twice with the same result.
                TextDataScannerParameter.TopBarButtonsActiveColor, TextDataScannerParameter.TopBarButtonsInactiveColor -> {
                    var activeColor = ContextCompat.getColor(binding.galleroCameraView.context, R.color.gallero_sdk_colorAccent)
                    if (parameters.contains(TextDataScannerParameter.TopBarButtonsActiveColor)) {
                        activeColor = config!!.topBarButtonsActiveColor!!.toSdk()
                    }
                    var inActiveColor = ContextCompat.getColor(binding.galleroCameraView.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    if (parameters.contains(TextDataScannerParameter.TopBarButtonsInactiveColor)) {
                        inActiveColor = config!!.topBarButtonsInactiveColor!!.toSdk()
                    }
                    // Android uses the first state set that matches, so pressed or checked buttons
                    // take the active color and unchecked ones take the inactive color.
                    val colorStateList = ColorStateList(arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                    ), intArrayOf(activeColor, activeColor, inActiveColor))
                    binding.cancelView.setColorFilter(colorStateList, activeColor)

                    binding.flashIcon.setColorFilter(colorStateList)
                    // The permission screen ignores the inactive color and uses only the active
                    // one for its text, button and icon.
                    view.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    view.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    view.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }

                TextDataScannerParameter.WordBoxHighlightColor -> {
                    binding.wordboxPreview.setColor(config!!.wordBoxHighlightColor!!.toSdk())
                }
                TextDataScannerParameter.WordBoxHighlightEnabled -> {
                    binding.wordboxPreview.visibility = if (config!!.wordBoxHighlightEnabled!!) View.VISIBLE else View.GONE
                }
                TextDataScannerParameter.MinimumNumberOfRequiredFramesWithEqualRecognitionResult -> {
                    genericTextRecognizer.setMinTextLength(config!!.minimumNumberOfRequiredFramesWithEqualRecognitionResult!!)
                }
                TextDataScannerParameter.MaximumNumberOfAccumulatedFrames -> {
                    genericTextRecognizer.setMaxTextLength(config!!.maximumNumberOfAccumulatedFrames!!)
                }
                TextDataScannerParameter.OcrResolutionLimit -> {
                    // The value is truncated to an Int, so 720.9 becomes 720.
                    genericTextRecognizer.setLineLimit(config!!.ocrResolutionLimit!!.toInt())
                }
                TextDataScannerParameter.UseButtonsAllCaps -> {
                    val value = config!!.useButtonsAllCaps!!
                    view.permissionBinding.enableCameraBtn.setAllCaps(value)
                    binding.cancelView.isAllCaps = value
                }
                TextDataScannerParameter.ReplaceCancelButtonWithIcon -> {
                    // A false value does nothing, so the cancel view keeps whatever it already
                    // shows.
                    if (config!!.replaceCancelButtonWithIcon!!) {
                        binding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }
                TextDataScannerParameter.CameraPreviewMode -> {
                    view.setCameraPreviewMode(config!!.cameraPreviewMode!!.toSdk())
                }
                TextDataScannerParameter.TextDataScannerStep -> {
                    val steps = TextDataScannerStep.fromJson(config!!.textDataScannerStep!!)
                    // Reflection calls the class's no-argument constructor, so a callback class
                    // without one throws here, and a fresh instance is made each time this branch
                    // runs.
                    val callback = nativeConfig?.validationCallback?.getDeclaredConstructor()?.newInstance()
                    val cleanCallback = nativeConfig?.cleanRecognitionResultCallback?.getDeclaredConstructor()?.newInstance()
                    // copy keeps every parsed step field and replaces only the two callbacks
                    // before the steps are handed to the view model.
                    val newSteps = steps.copy(validationCallback = callback, cleanRecognitionResultCallback = cleanCallback)
                    viewModel.setSteps(newSteps)
                }
                TextDataScannerParameter.TouchToFocusEnabled -> {
                    view.binding.galleroCameraView.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                }
                else -> {}
            }
        }

        // a cancel button icon from the native configuration overrides the one set above
        for (nativeParam in nativeParameters) {
            // Applied once, after all configured parameters (also when there are none), so the
            // native icon wins over the arrow set by ReplaceCancelButtonWithIcon.
            if (nativeParam is TextDataScannerNativeParam.CancelButtonIcon) {
                // When several CancelButtonIcon entries are present, each one overwrites the
                // previous, so the last one yielded is the one that stays.
                binding.cancelView.setImageDrawableResource(nativeParam.value)
            }
        }
    }

}
