/*
 * Drives the cropping view model directly, without the screen or its licence gate.
 * EditPolygonModule builds it for one stored page over the SDK's page processor and contour
 * detector. The view model detects a polygon on its own once created. The test waits for that
 * polygon, replaces it with its own, saves, and takes the page from the Save navigation event. It
 * then checks both the page's polygon and the size of the cropped document image.
 */
package io.gallero.sdk.ui.view.edit

import android.graphics.PointF
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.EditPolygonModule
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.ScreenFlows
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The cropping screen's flow behind the licence gate: its view model as the screen's module builds
 * it over the SDK's page storage, page processor and contour detector.
 */
@RunWith(RobolectricTestRunner::class)
class CroppingFlowTest {

    @Test
    fun savedPageIsCroppedToThePolygonGiven() {
        val ui = ScreenFlows.startSdk()
        val storage = ui.pageFileStorage()
        val page = Page(storage.add(ScreenFlows.photo()))
        val module = EditPolygonModule(page)
        val viewModel = module.provideEditPolygonViewModel(
            module.provideCropAndRotateUseCase(ui.pageProcessor()),
            module.provideDetectPolygonOnPageUseCase(ui.contourDetector(), storage),
            DispatchersModule().provideBarcodeCameraViewModel()
        ) as EditPolygonViewModel

        // the page's document is detected when the screen opens
        val detected = ScreenFlows.await { viewModel.polygon.value.takeIf { it.isNotEmpty() } }
        // Corners are fractions of the picture: 30f / 400 is an x of 0.075 and 280f / 300 a y of
        // about 0.933, each within 0.02.
        assertEquals(30f / 400, detected[0].x, 0.02f)
        assertEquals(280f / 300, detected[2].y, 0.02f)

        val events = mutableListOf<Event>()
        // Unconfined collection starts before the save, so the Save event is caught as soon as it
        // is emitted.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        viewModel.navEvents.onEach { events += it }.launchIn(scope)
        // Corners run top-left, top-right, bottom-right, bottom-left as fractions; the box spans
        // 0.5 of the width and 0.6 of the height.
        val polygon = listOf(PointF(0.25f, 0.2f), PointF(0.75f, 0.2f), PointF(0.75f, 0.8f), PointF(0.25f, 0.8f))
        // Sets the polygon before onSaveClick; the saved page then carries exactly this list.
        viewModel.onPolygonUpdated(polygon)
        viewModel.onSaveClick()
        // The first event must be Save; the cast fails the test otherwise.
        val saved = (ScreenFlows.await { events.firstOrNull() } as EditPolygonNavigationEvent.Save).page
        scope.cancel()

        assertEquals(polygon, saved.polygon)
        val document = storage.getImage(saved.pageId, PageFileType.DOCUMENT)!!
        // 0.5 × 400 = 200 and 0.6 × 300 = 180, using the same 400 by 300 that the corner checks
        // above divide by, each within 4 pixels.
        assertEquals(200.0, document.width.toDouble(), 4.0)
        assertEquals(180.0, document.height.toDouble(), 4.0)
    }
}
