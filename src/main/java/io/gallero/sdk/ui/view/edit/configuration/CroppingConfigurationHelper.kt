/*
 * Applies a stored cropping configuration to the cropping screen's views and to its activity
 * window. setConfiguration must run first to store both configurations. applyConfiguration then
 * walks the parameters yielded by getIterator and sets texts, colors, visibility, screen
 * orientation, polygon styling and accessibility descriptions on the polygon view's nested
 * binding. When no configuration is stored, both parameter lists are empty and no view is touched.
 * Native parameters are walked too, but their only branch is empty.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import androidx.core.graphics.ColorUtils

import io.gallero.sdk.ui.configuration.json.*
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.BaseCroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingJsonConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.getIterator
import io.gallero.sdk.ui.view.edit.configuration.json.toSdk
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingNativeConfiguration
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingNativeParam
import io.gallero.sdk.ui.view.edit.configuration.json.CroppingParameter

import kotlin.math.roundToInt

class CroppingConfigurationHelper {

    /**
     * Read with !! for each parameter the iterator yields, so a listed parameter whose value is
     * null throws NullPointerException in applyConfiguration.
     */
    private var config: CroppingJsonConfiguration? = null
    private var nativeConfig: CroppingNativeConfiguration? = null

    /**
     * Joins label and hint with a newline, so "Done" and "Finishes cropping" become
     * "Done\nFinishes cropping". A screen reader reads both parts from the one content
     * description.
     */
    private fun prepareAccessibilityDescription(label: String, hint: String): String {
        return "$label\n$hint"
    }

    /**
     * Effects follow the order that getIterator yields. The two button-color branches read
     * swapTopBottomButtons directly, so their result does not depend on whether
     * SwapTopBottomButtons is handled before them.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun applyConfiguration(binding: GalleroSdkActivityCroppingBinding, activity: BaseCroppingActivity){

        // Inside this block, bare names such as cancel, rotate, image, topBar and progress come
        // from the nested polygon view binding. The outer binding is reached explicitly, as in
        // binding.backgroundView.
        with(binding.polygonView.binding) {
            // A null configuration gives an empty list, so the loop below does nothing.
            val parameters = config?.getIterator() ?: listOf()
            val nativeParameters = nativeConfig?.getIterator() ?: listOf()
            parameters.forEach { parameter ->
                when (parameter) {
                    CroppingParameter.CancelButtonTitle -> cancel.text = this@CroppingConfigurationHelper.config?.cancelButtonTitle
                    CroppingParameter.HintTitle -> {
                        val hint = config?.hintTitle!!
                        // An empty hint hides the view with GONE, so it takes no layout space.
                        hintTextView.visibility = if (hint.isNotEmpty()) View.VISIBLE else View.GONE
                        hintTextView.text = hint
                    }
                    CroppingParameter.HintTitleColor -> hintTextView.setTextColor(config?.hintTitleColor!!.toSdk())
                    CroppingParameter.BackgroundColor -> binding.backgroundView.setBackgroundColor(config?.backgroundColor!!.toSdk())
                    CroppingParameter.RotateButtonTitle -> rotate.text = config?.rotateButtonTitle
                    CroppingParameter.ResetButtonTitle -> reset.text = config?.resetButtonTitle
                    CroppingParameter.DetectButtonTitle -> detect.text = config?.detectButtonTitle
                    CroppingParameter.DoneButtonTitle -> done.text = config?.doneButtonTitle
                    // true maps to GONE and false to VISIBLE.
                    CroppingParameter.RotateButtonHidden -> rotate.visibility = ((config?.rotateButtonHidden!!).let { if (it) View.GONE else View.VISIBLE })
                    CroppingParameter.DetectResetButtonHidden -> {
                        val detectHidden = config?.detectResetButtonHidden!!
                        // When hidden, both buttons are made GONE and disabled. Otherwise only
                        // detect becomes visible; reset stays GONE in both branches.
                        if(detectHidden){
                            detect.visibility = View.GONE
                            detect.isEnabled = false
                            reset.visibility = View.GONE
                            reset.isEnabled = false
                        }else{
                            detect.visibility = View.VISIBLE
                            reset.visibility = View.GONE
                        }

                    }
                    CroppingParameter.OrientationLockMode -> {
                        // The sensor variants allow both portrait (or both landscape) directions.
                        // Any other mode, or a null mode, falls back to UNSPECIFIED.
                        when (config?.orientationLockMode?.toSdk()) {
                            OrientationMode.PORTRAIT -> activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            OrientationMode.LANDSCAPE -> activity.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                            else -> {
                                activity.requestedOrientation =
                                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                            }
                        }
                    }
                    CroppingParameter.PolygonColor -> image.setEdgeColor(config?.polygonColor!!.toSdk())
                    CroppingParameter.AnchorPointsColor -> image.setAnchorPointsColor(config?.anchorPointsColor!!.toSdk())
                    CroppingParameter.PolygonColorMagnetic -> image.setEdgeColorOnLine(config?.polygonColorMagnetic!!.toSdk())
                    // The dp value is truncated to a whole number before conversion, and the pixel
                    // result is rounded. For example, 2.7 becomes 2 dp; at density 2.625 that
                    // gives 5.25 px, which is set as 5f.
                    CroppingParameter.PolygonLineWidth -> image.setEdgeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, config?.polygonLineWidth!!.toInt().toFloat(), image.context.resources.displayMetrics
                        ).roundToInt().toFloat()
                    )
                    CroppingParameter.TopBarBackgroundColor -> {
                        val sdkColor = config?.topBarBackgroundColor!!.toSdk()
                        activity.window?.apply {
                            // statusBarColor only takes effect while the window draws its own
                            // system bar backgrounds, so the flag is added first.
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = sdkColor
                        }
                        // Bright bar colors get dark status bar icons
                        if (ColorUtils.calculateLuminance(sdkColor) > 0.5){
                            // This assignment replaces every other systemUiVisibility flag. White,
                            // with luminance 1.0, sets the flag; a dark color leaves the flags
                            // unchanged rather than clearing a light flag set earlier.
                            activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                        topBar.setBackgroundColor(sdkColor)
                    }
                    CroppingParameter.TopBarButtonsActiveColor -> {
                        val sdkColor = config?.topBarButtonsActiveColor!!.toSdk()
                        // The active color goes to whichever controls sit in the top bar. When
                        // swapped, those are rotate, reset, detect and the progress spinner;
                        // SRC_IN recolors the spinner while keeping its alpha.
                        if (config?.swapTopBottomButtons == true) {
                            progress.indeterminateDrawable.setColorFilter(sdkColor, PorterDuff.Mode.SRC_IN)
                            rotate.setTextColor(sdkColor)
                            reset.setTextColor(sdkColor)
                            detect.setTextColor(sdkColor)
                        }else {
                            cancel.setTextColor(sdkColor)
                            done.setTextColor(sdkColor)
                        }
                    }
                    CroppingParameter.BottomBarBackgroundColor -> bottomBar.setBackgroundColor(config?.bottomBarBackgroundColor!!.toSdk())
                    CroppingParameter.BottomBarButtonsColor -> {
                        // Mirror of the active-color branch: the controls left in the bottom bar
                        // get this color, which is cancel and done once the bars are swapped.
                        val sdkColor = config?.bottomBarButtonsColor!!.toSdk()
                        if (config?.swapTopBottomButtons == true) {
                            cancel.setTextColor(sdkColor)
                            done.setTextColor(sdkColor)
                        } else {
                            progress.indeterminateDrawable.setColorFilter(sdkColor, PorterDuff.Mode.SRC_IN)
                            rotate.setTextColor(sdkColor)
                            reset.setTextColor(sdkColor)
                            detect.setTextColor(sdkColor)
                        }
                    }
                    CroppingParameter.UseButtonsAllCaps -> {
                        val useButtonsAllCaps = config?.useButtonsAllCaps!!
                        cancel.isAllCaps = useButtonsAllCaps
                        reset.isAllCaps = useButtonsAllCaps
                        detect.isAllCaps = useButtonsAllCaps
                        done.isAllCaps = useButtonsAllCaps
                        rotate.isAllCaps = useButtonsAllCaps
                    }
                    CroppingParameter.SwapTopBottomButtons -> {
                        val swapTopBottomButtons =
                            config?.swapTopBottomButtons!!
                        // swapButtons is only called for true; false leaves the layout as it is
                        // and does not reverse an earlier swap.
                        if (swapTopBottomButtons) {
                            binding.polygonView.swapButtons()
                        }
                    }
                    CroppingParameter.AccessibilityConfiguration -> {
                        // Each button's description combines its label and hint from this one
                        // accessibility object.
                        val accessibilityDefaults = config?.accessibilityConfiguration!!
                        cancel.contentDescription = prepareAccessibilityDescription(accessibilityDefaults.cancelButtonAccessibilityLabel, accessibilityDefaults.cancelButtonAccessibilityHint)
                        reset.contentDescription = prepareAccessibilityDescription(accessibilityDefaults.resetButtonAccessibilityLabel, accessibilityDefaults.resetButtonAccessibilityHint)
                        detect.contentDescription = prepareAccessibilityDescription(accessibilityDefaults.detectButtonAccessibilityLabel, accessibilityDefaults.detectButtonAccessibilityHint)
                        done.contentDescription = prepareAccessibilityDescription(accessibilityDefaults.doneButtonAccessibilityLabel, accessibilityDefaults.doneButtonAccessibilityHint)
                        rotate.contentDescription = prepareAccessibilityDescription(accessibilityDefaults.rotateButtonAccessibilityLabel, accessibilityDefaults.rotateButtonAccessibilityHint)
                    }
                    // These parameters set nothing on the views here.
                    CroppingParameter.Version, CroppingParameter.Screen -> {
                    }
                }
            }
            // The PageParam branch is empty, so native parameters change no view.
            nativeParameters.forEach { parameter ->
                when (parameter) {
                    is CroppingNativeParam.PageParam -> {

                    }
                }
            }
        }
    }

    /**
     * Only stores both values; nothing is applied until applyConfiguration runs. Passing null for
     * config makes the next apply a no-op for the JSON parameters.
     */
    fun setConfiguration(config: CroppingJsonConfiguration?, nativeConfig: CroppingNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

}
