/*
 * Applies the batch barcode screen's optional settings after the screen is built. The activity
 * first hands over the JSON and native configurations with setConfiguration. It then calls
 * applyConfigurationValue with the camera view, the list view and their view models. That method
 * walks the JSON parameters in the order the configuration's iterator yields them, pushing each
 * value into a view, a view model or the window. It then walks the native parameters, so a native
 * value overrides a JSON one on the same setter. The success beep flag is only stored and exposed
 * through isPlaySuccessBeep.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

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
import io.gallero.sdk.ui.configuration.json.JsonBarcodesExtensionFilter
import io.gallero.sdk.ui.configuration.json.toSdk
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListView
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerJsonConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerNativeConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerNativeParam
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.BatchBarcodeScannerParameter
import io.gallero.sdk.ui.view.barcode.batch.configuration.json.getIterator
import io.gallero.sdk.ui.view.barcode.configuration.json.toSdk
import java.util.EnumSet
import kotlin.math.roundToInt

/**
 * Applies a [BatchBarcodeScannerConfiguration] to the batch barcode screen: the camera view and its
 * view model as [io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper]
 * does for the single barcode screen, plus the list of scanned codes and its view model. Only the
 * parameters that the configuration sets are applied; native parameters go last.
 */
internal class BatchBarcodeCameraConfigurationHelper {
    /**
     * Both stay null until setConfiguration runs; a null one gives its loop an empty list.
     */
    private var config: BatchBarcodeScannerJsonConfiguration? = null
    private var nativeConfig: BatchBarcodeScannerNativeConfiguration? = null
    /**
     * Defaults to true, so the beep stays on unless SuccessBeepEnabled sets it to false.
     */
    private var playSuccessBeep = true

    val isPlaySuccessBeep: Boolean get() = playSuccessBeep

    /**
     * Only stores the configurations; nothing reaches the views until applyConfigurationValue
     * runs. A null argument clears that configuration.
     */
    fun setConfiguration(config: BatchBarcodeScannerJsonConfiguration?, nativeConfig: BatchBarcodeScannerNativeConfiguration?) {
        this.config = config
        this.nativeConfig = nativeConfig
    }

    /**
     * Runs each listed parameter once, in order; a second call applies every setting again.
     */
    fun applyConfigurationValue(
        barcodeCameraView: BarcodeCameraView,
        barcodeCameraViewModel: BarcodeCameraViewModel,
        listViewModel: BatchBarcodeListViewModel,
        listView: BatchBarcodeListView,
        activity: Activity
    ) {
        // A local val can be smart-cast after its first !!, so the zoom and button-colour branches
        // can write config. without another !!. A var property could not be smart-cast.
        val config = config
        // With no configuration the list is empty, so config!! is only reached when a
        // configuration exists. Each branch then unwraps its own field with !!, so a listed
        // parameter whose field is null throws.
        val params = config?.getIterator() ?: listOf()
        val nativeParams = nativeConfig?.getIterator() ?: listOf()
        // These binding shortcuts are reused by many branches: the camera layout, its scanner view
        // and the list layout.
        val camera = barcodeCameraView.cameraBinding
        val scannerView = camera.barcodeScannerView
        val list = listView.listBinding

        for (param in params) {
            when (param) {
                // Each document format is mapped through toSdk before it reaches the view model.
                BatchBarcodeScannerParameter.AcceptedDocumentFormats ->
                    barcodeCameraViewModel.setAcceptedDocumentFormats(config!!.acceptedDocumentFormats!!.map { it.toSdk() })
                // ONLY_WITH_EXTENSIONS picks UpcEanExtensionFilter and ONLY_WITHOUT_EXTENSIONS
                // picks UpcEanFilter. The when needs no else because it covers the whole enum.
                BatchBarcodeScannerParameter.BarcodesExtensionFilter -> {
                    val filter = when (config!!.barcodesExtensionFilter!!) {
                        JsonBarcodesExtensionFilter.ONLY_WITH_EXTENSIONS -> UpcEanExtensionFilter()
                        JsonBarcodesExtensionFilter.ONLY_WITHOUT_EXTENSIONS -> UpcEanFilter()
                    }
                    // The same filter object goes to both view models, so the camera and the list
                    // filter codes alike.
                    barcodeCameraViewModel.setBarcodeFilter(filter)
                    listViewModel.setBarcodeFilter(filter)
                }
                BatchBarcodeScannerParameter.CameraOverlayColor ->
                    scannerView.finderViewController.setOverlayColor(config!!.cameraOverlayColor!!.toSdk())
                BatchBarcodeScannerParameter.CameraModule ->
                    barcodeCameraView.setCameraModule(config!!.cameraModule!!.toSdk())
                // Interpolates inside the configured zoom range; a missing bound defaults to 0.5
                // or 100. Example: range 1 to 5 and factor 0.5 give 1 + 4 × 0.5 = 3. Without a
                // cameraZoomRange in the configuration, the factor is ignored.
                BatchBarcodeScannerParameter.CameraZoomFactor -> {
                    config!!.cameraZoomRange?.let { zoomRange ->
                        val max = zoomRange.maxZoom?.toFloat() ?: 100f
                        val min = zoomRange.minZoom?.toFloat() ?: 0.5f
                        barcodeCameraView.setCameraZoomRatio((min + (max - min) * config.cameraZoomFactor!!).toFloat())
                    }
                }
                // Sets the range on the view. The factor branch reads the range from the
                // configuration instead, so the two branches do not depend on their order.
                BatchBarcodeScannerParameter.CameraZoomRange ->
                    barcodeCameraView.setCameraZoomRange(config!!.cameraZoomRange!!.toSdk())
                BatchBarcodeScannerParameter.CancelButtonTitle ->
                    camera.cancelView.setText(config!!.cancelButtonTitle!!)
                BatchBarcodeScannerParameter.EngineMode ->
                    barcodeCameraViewModel.setEngineMode(config!!.engineMode!!.toSdk())
                BatchBarcodeScannerParameter.FinderLineColor ->
                    scannerView.finderViewController.setStrokeColor(config!!.finderLineColor!!.toSdk())
                // Converts dp to whole pixels. For example, 1.5 dp at density 3.0 is 4.5, which
                // roundToInt turns into 5 px.
                BatchBarcodeScannerParameter.FinderLineWidth ->
                    scannerView.finderViewController.setStrokeWidth(
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            config!!.finderLineWidth!!.toFloat(),
                            activity.resources.displayMetrics
                        ).roundToInt()
                    )
                BatchBarcodeScannerParameter.FinderTextHint ->
                    barcodeCameraView.descriptionBinding.finderDescription.text = config!!.finderTextHint!!
                BatchBarcodeScannerParameter.FinderTextHintColor ->
                    barcodeCameraView.descriptionBinding.finderDescription.setTextColor(config!!.finderTextHintColor!!.toSdk())
                // Wraps the single configured ratio in a list, so the finder gets exactly one
                // allowed aspect ratio.
                BatchBarcodeScannerParameter.FinderAspectRatio ->
                    scannerView.finderViewController.setRequiredAspectRatios(listOf(config!!.finderAspectRatio!!.toSdk()))
                BatchBarcodeScannerParameter.FlashEnabled ->
                    barcodeCameraViewModel.setFlashEnabled(config!!.flashEnabled!!)
                BatchBarcodeScannerParameter.TouchToFocusEnabled ->
                    scannerView.cameraConfiguration.setAutoFocusOnTouch(config!!.touchToFocusEnabled!!)
                // When the mapping yields null, the view's orientation mode is left as it was.
                BatchBarcodeScannerParameter.OrientationLockMode ->
                    config!!.orientationLockMode!!.toSdk()?.let { barcodeCameraView.setCameraOrientationMode(it) }
                BatchBarcodeScannerParameter.MinimumTextLength ->
                    barcodeCameraViewModel.setMinimumTextLength(config!!.minimumTextLength!!)
                BatchBarcodeScannerParameter.MaximumTextLength ->
                    barcodeCameraViewModel.setMaximumTextLength(config!!.maximumTextLength!!)
                BatchBarcodeScannerParameter.Minimum1DBarcodesQuietZone ->
                    barcodeCameraViewModel.setMinimum1DQuietZoneSize(config!!.minimum1DBarcodesQuietZone!!)
                BatchBarcodeScannerParameter.MinFocusDistanceLock ->
                    barcodeCameraView.lockMinFocusDistance(config!!.minFocusDistanceLock!!)
                BatchBarcodeScannerParameter.StripCheckDigits ->
                    barcodeCameraViewModel.setStripCheckDigits(config!!.stripCheckDigits!!)
                // Stored only; no view changes here, and the flag is read back through
                // isPlaySuccessBeep.
                BatchBarcodeScannerParameter.SuccessBeepEnabled ->
                    playSuccessBeep = config!!.successBeepEnabled!!
                // Colours the status bar, the toolbar and the permission screen with the same
                // colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first because the window
                // paints statusBarColor only with that flag set. Above 0.5 luminance the status
                // bar icons switch to dark: white (1.0) does, black (0.0) does not.
                BatchBarcodeScannerParameter.TopBarBackgroundColor -> {
                    val color = config!!.topBarBackgroundColor!!.toSdk()
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    activity.window.statusBarColor = color
                    if (ColorUtils.calculateLuminance(color) > 0.5) {
                        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    camera.cameraTopToolbar.setBackgroundColor(color)
                    barcodeCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }
                // Both parameters land in this branch and rebuild the same state list from both
                // fields. Whichever field is unset falls back to the theme's accent or inactive
                // colour. When both parameters are listed, the branch simply runs twice with the
                // same result.
                BatchBarcodeScannerParameter.TopBarButtonsColor,
                BatchBarcodeScannerParameter.TopBarButtonsInactiveColor -> {
                    val activeColor = config!!.topBarButtonsColor?.toSdk()
                        ?: ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    val inactiveColor = config.topBarButtonsInactiveColor?.toSdk()
                        ?: ContextCompat.getColor(activity, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    // The first matching state wins, so a pressed button shows the active colour
                    // even when unchecked. Otherwise checked gives the active colour and unchecked
                    // the inactive one.
                    val colors = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(activeColor, activeColor, inactiveColor)
                    )
                    camera.flashIcon.setColorFilter(colors)
                    // The cancel view takes the state list plus the plain active colour; the
                    // permission screen uses only the active colour.
                    camera.cancelView.setColorFilter(colors, activeColor)
                    barcodeCameraView.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                    barcodeCameraView.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                    barcodeCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
                }
                BatchBarcodeScannerParameter.BarcodeFormats ->
                    barcodeCameraViewModel.setBarcodeFormatsFilter(config!!.barcodeFormats!!.map { it.toSdk() })
                // One flag covers the cancel, enable-camera, clear and submit buttons.
                BatchBarcodeScannerParameter.UseButtonsAllCaps -> {
                    val allCaps = config!!.useButtonsAllCaps!!
                    camera.cancelView.isAllCaps = allCaps
                    barcodeCameraView.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                    list.batchBarcodeClearButton.isAllCaps = allCaps
                    list.batchBarcodeSubmitButton.isAllCaps = allCaps
                }
                BatchBarcodeScannerParameter.Gs1HandlingMode ->
                    barcodeCameraViewModel.setGs1HandlingMode(config!!.gs1HandlingMode!!.toSdk())
                // The JSON form names one algorithm, wrapped here in a one-element EnumSet. A
                // native MsiPlesseyChecksumAlgorithms later replaces it with its whole set.
                BatchBarcodeScannerParameter.MsiPlesseyChecksumAlgorithm ->
                    barcodeCameraViewModel.setMsiPlesseyChecksumAlgorithms(EnumSet.of(config!!.msiPlesseyChecksumAlgorithm!!.toSdk()))
                BatchBarcodeScannerParameter.LowPowerMode ->
                    barcodeCameraViewModel.setLowPowerMode(config!!.lowPowerMode!!)
                BatchBarcodeScannerParameter.BarcodesCountText ->
                    listView.setItemsCountTextPlaceholder(config!!.barcodesCountText!!)
                BatchBarcodeScannerParameter.BarcodesCountTextColor ->
                    listView.setItemsCountTextColor(config!!.barcodesCountTextColor!!.toSdk())
                BatchBarcodeScannerParameter.ClearButtonTitle ->
                    list.batchBarcodeClearButton.text = config!!.clearButtonTitle!!
                // Gives the submit button one background tint for every state.
                BatchBarcodeScannerParameter.DetailsActionColor ->
                    list.batchBarcodeSubmitButton.backgroundTintList = ColorStateList.valueOf(config!!.detailsActionColor!!.toSdk())
                BatchBarcodeScannerParameter.DetailsBackgroundColor ->
                    listView.setBottomSheetBackgroundColor(config!!.detailsBackgroundColor!!.toSdk())
                BatchBarcodeScannerParameter.DetailsPrimaryColor ->
                    listView.setBottomSheetPrimaryColor(config!!.detailsPrimaryColor!!.toSdk())
                BatchBarcodeScannerParameter.EnableCameraButtonTitle ->
                    barcodeCameraView.permissionBinding.enableCameraBtn.text = config!!.enableCameraButtonTitle
                BatchBarcodeScannerParameter.EnableCameraExplanationText ->
                    barcodeCameraView.permissionBinding.cameraPermissionDescription.text = config!!.enableCameraExplanationText
                BatchBarcodeScannerParameter.FetchingStateText ->
                    listView.setItemsLoadingText(config!!.fetchingStateText!!)
                BatchBarcodeScannerParameter.NoBarcodesTitle ->
                    list.batchBarcodeVerticalEmptyView.text = config!!.noBarcodesTitle!!
                BatchBarcodeScannerParameter.SubmitButtonTitle ->
                    list.batchBarcodeSubmitButton.text = config!!.submitButtonTitle!!
                BatchBarcodeScannerParameter.CodeDensity ->
                    barcodeCameraViewModel.setCodeDensity(config!!.codeDensity!!.toSdk())
                // Only true swaps in the back-arrow drawable; false keeps the default cancel view.
                // A native CancelButtonIcon later overrides either choice.
                BatchBarcodeScannerParameter.ReplaceCancelButtonWithIcon ->
                    if (config!!.replaceCancelButtonWithIcon!!) {
                        camera.cancelView.setImageDrawableResource(R.drawable.gallero_arrow_back_24)
                    }
                BatchBarcodeScannerParameter.CameraPreviewMode ->
                    barcodeCameraView.setCameraPreviewMode(config!!.cameraPreviewMode!!.toSdk())
                // The value is passed through unconverted, unlike InitialScanDelay below.
                BatchBarcodeScannerParameter.AutoCancelTimeout ->
                    barcodeCameraViewModel.setAutoCancelTimeout(config!!.autoCancelTimeout!!)
                // Seconds become milliseconds, so 1.5 gives 1500. toLong truncates, so 0.0015
                // gives 1.
                BatchBarcodeScannerParameter.InitialScanDelay ->
                    barcodeCameraViewModel.setInitialScanDelayMs((config!!.initialScanDelay!! * 1000).toLong())
                BatchBarcodeScannerParameter.ViewFinderEnabled ->
                    scannerView.finderViewController.setFinderEnabled(config!!.viewFinderEnabled!!)
                // The overlay settings are mapped once, then fan out to the camera view and to
                // both view models.
                BatchBarcodeScannerParameter.OverlayConfiguration -> {
                    val overlay = config!!.overlayConfiguration!!.toSdk()
                    // With the overlay on, codes reach the list when they are tapped (or selected
                    // automatically), not as they are found.
                    barcodeCameraView.setSelectionOverlayEnabled(overlay.overlayEnabled)
                    listViewModel.setSelectionLayerEnabled(overlay.overlayEnabled)
                    // Automatic selection is set on the camera view model, not on the view.
                    barcodeCameraViewModel.setAutomaticSelectionEnabled(overlay.automaticSelectionEnabled)
                    barcodeCameraView.setSelectionOverlayTextFormat(overlay.textFormat)
                    barcodeCameraView.setSelectionOverlayPolygonColor(overlay.polygonColor)
                    barcodeCameraView.setSelectionOverlayTextColor(overlay.textColor)
                    barcodeCameraView.setSelectionOverlayTextContainerColor(overlay.textContainerColor)
                    // The highlighted colours are optional; when one is null the view keeps its
                    // own. The four plain values above are always applied.
                    overlay.highlightedPolygonColor?.let { barcodeCameraView.setSelectionOverlayHighlightedPolygonColor(it) }
                    overlay.highlightedTextColor?.let { barcodeCameraView.setSelectionOverlayHighlightedTextColor(it) }
                    overlay.highlightedTextContainerColor?.let {
                        barcodeCameraView.setSelectionOverlayHighlightedTextContainerColor(it)
                    }
                }
                else -> {}
            }
        }

        // Runs after the JSON loop, so native values win on a shared setter. For example,
        // CameraZoomRatio overrides CameraZoomFactor and BarcodeFilter overrides
        // BarcodesExtensionFilter.
        for (nativeParam in nativeParams) {
            when (nativeParam) {
                is BatchBarcodeScannerNativeParam.BarcodeFilter -> {
                    // Built by reflection through the class's no-argument constructor; without
                    // one, getDeclaredConstructor throws. One instance is shared by both view
                    // models.
                    val filter = nativeParam.value.getDeclaredConstructor().newInstance()
                    barcodeCameraViewModel.setBarcodeFilter(filter)
                    listViewModel.setBarcodeFilter(filter)
                }
                is BatchBarcodeScannerNativeParam.CancelButtonIcon ->
                    camera.cancelView.setImageDrawableResource(nativeParam.value)
                is BatchBarcodeScannerNativeParam.DelayAfterFocusCompleteMs ->
                    scannerView.cameraConfiguration.delayAfterFocusCompleteMs = nativeParam.value
                is BatchBarcodeScannerNativeParam.SuccessfulDetectionInterval ->
                    barcodeCameraView.setSuccessfulDetectionInterval(nativeParam.value)
                is BatchBarcodeScannerNativeParam.MsiPlesseyChecksumAlgorithms ->
                    barcodeCameraViewModel.setMsiPlesseyChecksumAlgorithms(EnumSet.copyOf(nativeParam.value))
                is BatchBarcodeScannerNativeParam.CameraZoomRatio ->
                    barcodeCameraView.setCameraZoomRatio(nativeParam.value)
                // The mapper reaches the list's view model through the screen's DI module.
                is BatchBarcodeScannerNativeParam.FormattedDataMapper -> {}
            }
        }
    }
}
