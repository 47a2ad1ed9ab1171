/*
 * Defines the contract between the polygon edit view and its view model. The view receives the
 * view model through attachViewModel and observes its read-only state flows, while user actions go
 * back through the callback methods.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.Bitmap
import android.graphics.PointF
import app.document.Rotation
import io.gallero.sdk.core.contourdetector.Line2D
import kotlinx.coroutines.flow.StateFlow

interface IEditPolygonView {

    fun attachViewModel(viewModel: ViewModel)

    interface ViewModel {

        // Points of the crop polygon as last detected, reset or reported by the view through
        // onPolygonUpdated.
        val polygon: StateFlow<List<PointF>>
        val image: StateFlow<Bitmap>

        val horizontal: StateFlow<List<Line2D>?>
        val vertical: StateFlow<List<Line2D>?>
        val fullPolygonSelected: StateFlow<Boolean>

        val isProcessing: StateFlow<Boolean>
        val rotation: StateFlow<Rotation>

        fun onCancelClick()

        fun onDetectClick()

        fun onLicenseInvalid()

        fun onPolygonUpdated(polygon: List<PointF>)

        fun onResetClick()

        fun onRotateClick()

        fun onSaveClick()

        fun onSelectedPolygonStateChanged(selected: Boolean)
    }
}
