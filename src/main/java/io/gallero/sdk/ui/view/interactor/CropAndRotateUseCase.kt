/*
 * Crops a page to a polygon and rotates it through PageProcessor. The work runs inside a cold
 * Flow, so it happens on each collection and emits the resulting page once.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.PointF
import app.document.Rotation
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.persistence.Page
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.flow

class CropAndRotateUseCase(private val pageProcessor: PageProcessor) {

    fun cropAndRotate(polygon: List<PointF>, rotation: Rotation, page: Page): Flow<Page> {
        return flow {
            // The page processor takes the rotation as inverted quarter turns
            val inverse = rotation.degrees / -90
            val result = pageProcessor.cropAndRotate(
                page,
                inverse,
                polygon
            )
            emit(result)
        }.buffer(1)
    }
}
