/*
 * Applies a JSON-derived scanner configuration and a native one to the generic document scanner's
 * camera view model, camera view, field list view and shared screen configuration.
 * setConfiguration only stores both objects, and applyConfigurationValue later reads them back. It
 * walks the parameters reported by getIterator, converts each stored value with toSdk and pushes
 * it into a binding, a view setter or a field of GenericDocumentViewConfiguration. Native
 * parameters are applied after all JSON ones. Calling applyConfigurationValue before
 * setConfiguration finds both configurations null, so both parameter lists are empty and nothing
 * changes.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.configuration.json.toSdk
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerJsonConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.getIterator
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerNativeConfiguration
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerNativeParam
import io.gallero.sdk.ui.view.genericdocument.configuration.json.GenericDocumentRecognizerParameter
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentViewConfiguration

import kotlin.math.roundToInt

/**
 * Keeps only the last pair of configurations passed to setConfiguration, so each call to
 * applyConfigurationValue re-applies the same values to whatever views it is given.
 */
class GenericDocumentConfigurationHelper {
    /**
     * Null until setConfiguration supplies a value, and null again if null is passed; while null,
     * no JSON parameter is applied.
     */
    private var config: GenericDocumentRecognizerJsonConfiguration? = null
    /**
     * Read only for its native parameters, which are applied after the JSON ones.
     */
    private var nativeConfig: GenericDocumentRecognizerNativeConfiguration? = null

    // Resolves a color attribute of the context's theme to a color value
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        // obtainStyledAttributes takes an array of attributes, so the single attribute is wrapped
        // and read back at index 0.
        val attrs = intArrayOf(colorAttr)
        val typedArray = context.obtainStyledAttributes(attrs)
        @ColorRes val colorRes: Int
        try {
            // Returns 0 when the theme has no resource reference for the attribute, and
            // ContextCompat.getColor cannot resolve id 0 and throws Resources.NotFoundException.
            colorRes = typedArray.getResourceId(0, 0)
        } finally {
            // Recycled in finally so the typed array is released even if reading the id throws.
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * Iterates the JSON parameters in the order getIterator yields them and applies each one
     * through its own branch. Some branches update views directly, while others only store values
     * on screenConfiguration for later readers. Unmatched parameters fall to the empty else. Every
     * branch dereferences its field with !!, so a parameter listed while its value is null throws
     * a NullPointerException and stops the rest of the loop.
     */
    internal fun applyConfigurationValue(
        cameraViewModel: GenericDocumentCameraViewModel,
        cameraView: GenericDocumentCameraView,
        fieldListView: GenericDocumentFieldListView,
        screenConfiguration: GenericDocumentViewConfiguration,
        context: Context
    ) {
        // Copied into a local val so every branch reads the same instance for the whole pass.
        val config = this.config

        // An absent configuration becomes an empty list, so the loop below does nothing.
        val parameters = config?.getIterator() ?: listOf()
        val nativeParams = nativeConfig?.getIterator() ?: listOf()

        val binding = cameraView.binding

        parameters.forEach {param ->
            when(param) {
                GenericDocumentRecognizerParameter.FlashEnabled -> {
                    cameraViewModel.setFlashEnabled(config!!.flashEnabled!!)
                }
                GenericDocumentRecognizerParameter.OrientationLockMode -> {
                    // When toSdk yields null, return@forEach skips only this parameter and the
                    // loop continues with the next one.
                    cameraView.setCameraOrientationMode(
                        config!!.orientationLockMode!!.toSdk() ?: return@forEach)
                }
                GenericDocumentRecognizerParameter.CameraModule -> {
                    cameraView.setCameraModule(config!!.cameraModule!!.toSdk())
                }
                GenericDocumentRecognizerParameter.TopBarBackgroundColor -> {
                    val backgroundColor = config!!.topBarBackgroundColor!!.toSdk()
                    // The context must be an Activity, or this cast throws ClassCastException; a
                    // null window makes the safe calls below do nothing.
                    val window = (context as Activity).window
                    // Without this flag the window does not draw the status bar background, so the
                    // statusBarColor assignment has no visible effect.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = backgroundColor
                    // Bright backgrounds switch to dark status bar icons: white has luminance 1.0
                    // and sets the flag, while black has 0.0 and leaves the flags as they were.
                    // The assignment replaces the whole systemUiVisibility value rather than
                    // adding one bit.
                    if (ColorUtils.calculateLuminance(backgroundColor) > 0.5) {
                        window?.decorView?.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }

                    binding.cameraTopToolbar.setBackgroundColor(backgroundColor)
                    cameraView.permissionBinding.root.setBackgroundColor(backgroundColor)
                }
                GenericDocumentRecognizerParameter.TopBarButtonsActiveColor,
                GenericDocumentRecognizerParameter.TopBarButtonsInactiveColor -> {
                    // Both parameters share this branch, and each color falls back to its resource
                    // default when its own parameter is absent. When both parameters are present,
                    // the branch runs twice and produces the same result each time.
                    val activeColor = if(parameters.contains(GenericDocumentRecognizerParameter.TopBarButtonsActiveColor)) {
                        config!!.topBarButtonsActiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(cameraView.context, R.color.gallero_sdk_colorAccent)
                    }

                    val inactiveColor = if(parameters.contains(GenericDocumentRecognizerParameter.TopBarButtonsInactiveColor)) {
                        config!!.topBarButtonsInactiveColor!!.toSdk()
                    } else {
                        ContextCompat.getColor(cameraView.context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }

                    // ColorStateList picks the first matching entry, so a pressed or checked
                    // button gets the active color and an unchecked one gets the inactive color.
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
                    binding.cancelView.setColorFilter(colorStateList, activeColor)

                    // The permission screen uses only the active color, for its text, button and
                    // icon.
                    cameraView.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    cameraView.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }
                GenericDocumentRecognizerParameter.CameraOverlayColor -> {
                    binding.finderOverlay.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())
                }
                GenericDocumentRecognizerParameter.FinderLineColor -> {
                    binding.finderOverlay.setStrokeColor(config!!.finderLineColor!!.toSdk())
                }
                GenericDocumentRecognizerParameter.FinderLineWidth -> {
                    // The width is truncated to whole dp before conversion and then rounded to
                    // pixels. For example, 2.7 becomes 2 dp, which at density 3.0 gives 6.0 and
                    // then 6 px.
                    binding.finderOverlay.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config?.finderLineWidth!!.toInt().toFloat(),
                            binding.finderOverlay.context.resources.displayMetrics
                        ).roundToInt()
                    )
                }
                GenericDocumentRecognizerParameter.FieldsCountTextColor -> {
                    // The branches from here to TipBackgroundColor only store values on
                    // screenConfiguration and touch no view.
                    screenConfiguration.fieldsCountTextColor =
                        config!!.fieldsCountTextColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.FieldConfidenceHighColor -> {
                    screenConfiguration.fieldConfidenceHighColor =
                        config!!.fieldConfidenceHighColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.FieldConfidenceModerateColor -> {
                    screenConfiguration.fieldConfidenceModerateColor =
                        config!!.fieldConfidenceModerateColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.FieldConfidenceLowColor -> {
                    screenConfiguration.fieldConfidenceLowColor =
                        config!!.fieldConfidenceLowColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.FieldConfidenceTextColor -> {
                    screenConfiguration.fieldConfidenceTextColor =
                        config!!.fieldConfidenceTextColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.TipTextColor -> {
                    screenConfiguration.tipTextColor = config!!.tipTextColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.TipBackgroundColor -> {
                    screenConfiguration.tipBackgroundColor =
                        config!!.tipBackgroundColor!!.toSdk()
                }
                GenericDocumentRecognizerParameter.DetailsBackgroundColor -> {
                    // Uses safe calls instead of !!, so a missing value falls back to the theme
                    // attribute through getColor.
                    val color = config?.detailsBackgroundColor?.toSdk()
                        ?: getColor(
                            context,
                            R.attr.details_color_background
                        )
                    fieldListView.setBottomSheetBackgroundColor(color)
                }
                GenericDocumentRecognizerParameter.DetailsPrimaryColor -> {
                    val color =
                        config?.detailsPrimaryColor?.toSdk() ?: getColor(
                            context,
                            R.attr.details_color_primary
                        )
                    // The primary color is stored for list items and also applied at once to the
                    // bottom sheet.
                    screenConfiguration.primaryColor = color
                    fieldListView.setBottomSheetPrimaryColor(color)
                }
                GenericDocumentRecognizerParameter.DetailsActionColor -> {
                    val color = config?.detailsActionColor?.toSdk()
                        ?: getColor(
                            context,
                            R.attr.details_color_accent
                        )
                    // The first state set matches disabled buttons, and the empty set matches
                    // every other state. Disabled text keeps the RGB channels but uses alpha
                    // DISABLED_SUBMIT_ALPHA, so 0xFF2196F3 becomes 0x642196F3.
                    fieldListView.binding.genericDocumentSubmitButton.setTextColor(
                        ColorStateList(
                            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                            intArrayOf(
                                Color.argb(
                                    DISABLED_SUBMIT_ALPHA,
                                    Color.red(color),
                                    Color.green(color),
                                    Color.blue(color)
                                ), color
                            )
                        )
                    )
                    // The clear button gets the same two-state color list as the submit button.
                    fieldListView.binding.genericDocumentClearButton.setTextColor(
                        ColorStateList(
                            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                            intArrayOf(
                                Color.argb(
                                    DISABLED_SUBMIT_ALPHA,
                                    Color.red(color),
                                    Color.green(color),
                                    Color.blue(color)
                                ), color
                            )
                        )
                    )
                }
                GenericDocumentRecognizerParameter.CancelButtonTitle -> {
                    binding.cancelView.setText(config!!.cancelButtonTitle!!)
                }
                GenericDocumentRecognizerParameter.ClearButtonTitle -> {
                    fieldListView.binding.genericDocumentClearButton.text =
                        config!!.clearButtonTitle!!
                }
                GenericDocumentRecognizerParameter.SubmitButtonTitle -> {
                    fieldListView.binding.genericDocumentSubmitButton.text =
                        config!!.submitButtonTitle!!
                }
                GenericDocumentRecognizerParameter.FieldsCountText -> {
                    screenConfiguration.fieldsCountText = config!!.fieldsCountText!!
                }
                GenericDocumentRecognizerParameter.ConfidenceValue -> {
                    screenConfiguration.confidenceValue = config!!.confidenceValue!!
                }
                GenericDocumentRecognizerParameter.ScanBackSideTitle -> {
                    screenConfiguration.scanBackSideTitle = config!!.scanBackSideTitle!!
                }
                GenericDocumentRecognizerParameter.ScanFrontSideTitle -> {
                    screenConfiguration.scanFrontSideTitle = config!!.scanFrontSideTitle!!
                }
                GenericDocumentRecognizerParameter.StartScanningTitle -> {
                    screenConfiguration.startScanningTitle = config!!.startScanningTitle!!
                }
                GenericDocumentRecognizerParameter.ScannedEverythingTitle -> {
                    screenConfiguration.scannedEverythingTitle = config!!.scannedEverythingTitle!!
                }
                GenericDocumentRecognizerParameter.EnableCameraButtonTitle -> {
                    cameraView.permissionBinding.enableCameraBtn.text =
                        config!!.enableCameraButtonTitle!!
                }
                GenericDocumentRecognizerParameter.EnableCameraExplanationText -> {
                    cameraView.permissionBinding.cameraPermissionDescription.text =
                        config!!.enableCameraExplanationText!!
                }

                GenericDocumentRecognizerParameter.ImageTitle -> {
                    screenConfiguration.imageTitle = config!!.imageTitle!!
                }
                GenericDocumentRecognizerParameter.NoDataTitle -> {
                    screenConfiguration.noDataTitle = config!!.noDataTitle!!
                }

                GenericDocumentRecognizerParameter.AcceptedDocumentTypes -> {
                    val docTypes = config!!.acceptedDocumentTypes!!
                    // Each accepted type is converted with toSdk before reaching the view model,
                    // keeping the list order.
                    cameraViewModel.setAcceptedDocumentTypes(docTypes.map { it.toSdk() })
                }

                GenericDocumentRecognizerParameter.SharpnessAcceptanceFactor -> {
                    // Converted to Float because the view model setter takes a Float.
                    cameraViewModel.setSharpnessAcceptanceFactor(
                        config!!.sharpnessAcceptanceFactor!!.toFloat())
                }

                GenericDocumentRecognizerParameter.FieldsDisplayConfiguration -> {
                    // Adds one entry per configured field, keyed by normalized name. A later entry
                    // with the same name replaces an earlier one, and entries not named here are
                    // kept.
                    screenConfiguration.fieldsDisplayMap += config!!.fieldsDisplayConfiguration!!
                        .map {
                            it.normalizedFieldName to FieldProperties(
                                it.defaultDisplayText,
                                it.defaultDisplayState.toSdk()
                            )
                        }
                }
                GenericDocumentRecognizerParameter.DocumentsDisplayConfiguration -> {
                    // Adds one display text per normalized document name; duplicate names keep the
                    // last one.
                    screenConfiguration.documentDisplayMap += config!!.documentsDisplayConfiguration!!
                        .map {
                        it.normalizedDocumentName to DocumentProperties(
                            it.defaultDisplayText
                        )
                    }
                }
                GenericDocumentRecognizerParameter.ExcludedFieldTypes -> {
                    // Duplicate types collapse in the set, and the same set instance is given to
                    // both the scanner and screenConfiguration.
                    val fieldTypes = config!!.excludedFieldTypes!!.toHashSet()
                    cameraViewModel.scanner.excludedFieldTypes = fieldTypes
                    screenConfiguration.excludedFields = fieldTypes
                }

                GenericDocumentRecognizerParameter.UseButtonsAllCaps -> {
                    val allCaps = config!!.useButtonsAllCaps!!

                    // One flag covers all four buttons across the field list, the permission
                    // screen and the toolbar.
                    fieldListView.binding.genericDocumentClearButton.isAllCaps = allCaps
                    fieldListView.binding.genericDocumentSubmitButton.isAllCaps = allCaps
                    cameraView.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                    binding.cancelView.isAllCaps = allCaps
                }

                GenericDocumentRecognizerParameter.ReplaceCancelButtonWithIcon -> {
                    val replace = config!!.replaceCancelButtonWithIcon!!

                    // False leaves the cancel view as it is, and does not restore a text label.
                    if (replace) {
                        binding.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                }

                GenericDocumentRecognizerParameter.CameraPreviewMode -> {
                    cameraView.setCameraPreviewMode(config!!.cameraPreviewMode!!.toSdk())
                }
                GenericDocumentRecognizerParameter.TouchToFocusEnabled -> {
                    cameraView.binding.galleroCameraView.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                }
                else -> {}
            }
        }

        // Runs after the JSON loop, so a CancelButtonIcon drawable replaces the arrow set by
        // ReplaceCancelButtonWithIcon.
        nativeParams.forEach {
            when(it) {
                is GenericDocumentRecognizerNativeParam.CancelButtonIcon -> {
                    binding.cancelView.setImageDrawableResource(it.value)
                }
                else -> {}
            }
        }
    }


    /**
     * Only stores the two configurations, and nothing is applied until applyConfigurationValue
     * runs. Passing null clears the previous value.
     */
    fun setConfiguration(config: GenericDocumentRecognizerJsonConfiguration?,
                                 nativeConfig: GenericDocumentRecognizerNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    companion object {
        /**
         * Alpha on the 0–255 scale, about 39 percent opacity, used for the disabled text of the
         * submit and clear buttons.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }
}
