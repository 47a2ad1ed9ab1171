/*
 * Backs the polygon-editing screen for one page. On creation it runs polygon detection on the page
 * and publishes the polygon, the bitmap, the line sets and a full-polygon flag into state flows
 * that the view observes. Most user callbacks write those flows directly. Detect reruns the
 * detection flow, and save crops and rotates the page with the current polygon and rotation, then
 * navigates with the result through the delegated router. The needDetect flag is shared across
 * detection runs, so the page's stored polygon is preferred only on the first non-null result.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.document.Rotation
import util.AppComponent
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.Router
import io.gallero.sdk.ui.utils.RouterImpl
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import logging.AppLogger

class EditPolygonViewModel(
    private val page: Page,
    private val cropAndRotateUseCase: CropAndRotateUseCase,
    private val detectPolygonOnPageUseCase: DetectPolygonOnPageUseCase,
    private val dispatchersProvider: IDispatchersProvider,
) : ViewModel(), IEditPolygonView.ViewModel,
    Router by RouterImpl() {

    override val polygon: MutableStateFlow<List<PointF>> = MutableStateFlow(listOf())
    /**
     * A 1x1 placeholder keeps the flow non-null until detection delivers the page bitmap.
     */
    override val image: MutableStateFlow<Bitmap> = MutableStateFlow(
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    )
    override val horizontal: MutableStateFlow<List<Line2D>?> = MutableStateFlow(listOf())
    override val vertical: MutableStateFlow<List<Line2D>?> = MutableStateFlow(listOf())

    override val fullPolygonSelected: MutableStateFlow<Boolean> = MutableStateFlow(false)

    override val isProcessing = MutableStateFlow(false)

    override val rotation: MutableStateFlow<Rotation> = MutableStateFlow(Rotation.ROTATION_0)

    /**
     * Set to false after the first non-null detection result, so later emissions and later detect
     * clicks use the detected polygon.
     */
    private var needDetect: Boolean = true

    init {
        detectOnPage()
    }

    private fun detectOnPage() {
        // Each call starts a separate collection in viewModelScope; an earlier collection is not
        // cancelled here.
        viewModelScope.launch {
            // flowOn moves only the upstream detection to the io dispatcher; onEach and catch run
            // in the collecting coroutine's context.
            detectPolygonOnPageUseCase.detectPolygonOnPage(page)
                .flowOn(dispatchersProvider.io)
                .onEach { result ->
                    result?.also {
                        // On the first detection the page's stored polygon wins over the detected one
                        val bestPolygon = if (page.polygon.isNotEmpty() && needDetect) {
                            page.polygon
                        } else {
                            it.polygon
                        }
                        needDetect = false
                        polygon.value = bestPolygon
                        // The flag is true only when the chosen points equal the default polygon
                        // element by element, using List equality.
                        fullPolygonSelected.value = bestPolygon == AppComponent.defaultPolygon()
                        image.value = it.bitmap
                        // A null line set keeps the previous value instead of clearing it.
                        it.horizontal?.also { h -> horizontal.value = h }
                        it.vertical?.also { v -> vertical.value = v }
                    }
                }
                .catch { AppLogger.logger.logException(it) }
                .launchIn(this)
        }
    }

    override fun onCancelClick() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.Cancel)
        }
    }

    /**
     * When a non-null result has already arrived, this rerun publishes the detected polygon rather
     * than the stored one.
     */
    override fun onDetectClick() = detectOnPage()

    override fun onLicenseInvalid() {
        viewModelScope.launch {
            navigate(CommonNavigationEvent.InvalidLicense)
        }
    }

    override fun onPolygonUpdated(polygon: List<PointF>) {
        this.polygon.value = polygon
    }

    override fun onResetClick() {
        polygon.value = AppComponent.defaultPolygon()
    }

    override fun onRotateClick() {
        // The rotation is only stored here and is applied to the page when the user saves.
        rotation.value = Rotation.rotateClockwise(rotation.value)
    }

    override fun onSaveClick() {
        viewModelScope.launch {
            // onStart and onCompletion sit above flowOn, so they run on io. onCompletion also
            // fires on failure, which resets isProcessing even when cropping throws, before catch
            // logs the exception.
            cropAndRotateUseCase.cropAndRotate(polygon.value, rotation.value, page)
                .onStart { isProcessing.value = true }
                .onCompletion { isProcessing.value = false }
                .flowOn(dispatchersProvider.io)
                .onEach { page ->
                    navigate(EditPolygonNavigationEvent.Save(page))
                }
                .catch { AppLogger.logger.logException(it) }
                .launchIn(this)
        }
    }

    override fun onSelectedPolygonStateChanged(selected: Boolean) {
        fullPolygonSelected.value = selected
    }
}
