/*
 * Loads a page's original preview image, runs contour detection on it and emits one BitmapLines
 * with the polygon, the line sets and the bitmap. If no preview image is returned, it emits null
 * instead. Accepted detection statuses keep the detector's polygon as is. Any other status, or a
 * null result, falls back to AppComponent.defaultPolygon() when the detected polygon is empty.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.DetectionStatus
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import util.AppComponent

class DetectPolygonOnPageUseCase(
    private val contourDetector: ContourDetector,
    private val pageFileStorage: PageFileStorage
) {

    /**
     * vertical and horizontal are null whenever the detector returned no result at all.
     */
    data class BitmapLines(
        val polygon: List<PointF>,
        val vertical: List<Line2D>?,
        val horizontal: List<Line2D>?,
        val bitmap: Bitmap,
    )

    /**
     * The flow is cold, so loading and detection run again on each collection; take(1) ends the
     * flow after its single emission.
     */
    suspend fun detectPolygonOnPage(page: Page): Flow<BitmapLines?> =
        flow {
            val bitmap = pageFileStorage.getPreviewImage(page.pageId, PageFileType.ORIGINAL)
            emit(
                bitmap?.let {
                    val result = contourDetector.detect(it)
                    // Four statuses count as usable, so a result with OK_BUT_TOO_SMALL still keeps
                    // its detected polygon rather than the default one.
                    if (result != null && (result.status == DetectionStatus.OK
                        || result.status == DetectionStatus.OK_BUT_BAD_ANGLES
                        || result.status == DetectionStatus.OK_BUT_TOO_SMALL
                        || result.status == DetectionStatus.OK_BUT_BAD_ASPECT_RATIO)
                    ) {
                        BitmapLines(
                            polygon = result.polygonF,
                            horizontal = result.horizontalLines,
                            vertical = result.verticalLines,
                            bitmap = bitmap
                        )
                    } else {
                        // No usable detection: fall back to the default polygon
                        BitmapLines(
                            polygon = (result?.polygonF ?: emptyList())
                                .ifEmpty { AppComponent.defaultPolygon() },
                            horizontal = result?.horizontalLines,
                            vertical = result?.verticalLines,
                            bitmap = bitmap
                        )
                    }
                }
            )
        }
            .take(1)
}
