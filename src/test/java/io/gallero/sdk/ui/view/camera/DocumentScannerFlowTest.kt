/*
 * Runs the document scanner's camera view model without any screen. It is built through the same
 * module method the screens use, with use cases constructed here over the started SDK's storages
 * and processors. closeAfter subscribes to navigation events before a test's actions run and
 * returns the first event, expecting CloseSnapping. The tests then check the pages it carries and
 * read each page's document image back from page storage. Multi-page mode has to be switched on
 * before the first snap; without it, one picture closes the flow.
 */
package io.gallero.sdk.ui.view.camera

import app.camera.CaptureInfo
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.DocumentScannerModule
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.ScreenFlows
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The document scanners' flow behind the licence gate: the camera view model as the screens'
 * module builds it over the SDK's draft page storage, fed the pictures the camera takes.
 */
@RunWith(RobolectricTestRunner::class)
class DocumentScannerFlowTest {

    /**
     * Set inside viewModel(). The tests read page storage from this same component after the flow
     * ends, so viewModel() must run first.
     */
    private lateinit var ui: SDKUIComponent

    private fun viewModel(): DocumentScannerCameraViewModel {
        ui = ScreenFlows.startSdk()
        // The use cases each wrap one SDK service: the draft file storage, the draft page
        // processor, the cleaner and the draft storage processor.
        return DocumentScannerModule().provideDocumentScannerCameraViewModel(
            ui.contourDetector(),
            SaveTakenPictureUseCase(ui.draftPageFileStorage()),
            FilterDraftDocumentPageUseCase(ui.draftPageProcessor()),
            RemoveDraftPageUseCase(ui.provideCleaner()),
            FinalizePagesUseCase(ui.draftPageStorageProcessor()),
            DispatchersModule().provideBarcodeCameraViewModel()
        ) as DocumentScannerCameraViewModel
    }

    private fun closeAfter(viewModel: DocumentScannerCameraViewModel, action: () -> Unit): DocumentScannerNavigationEvent.CloseSnapping {
        val events = mutableListOf<Event>()
        // Unconfined runs the collector directly in the emitting call, so events land in the list
        // without a dispatcher to drain.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // Collection starts before action(), so an event emitted during the action is not missed.
        viewModel.navEvents.onEach { events += it }.launchIn(scope)
        action()
        // Waits for the first event. The cast below fails the test if it is not CloseSnapping.
        val event = ScreenFlows.await { events.firstOrNull() }
        // Cancelling the scope stops the collector so it does not outlive the test.
        scope.cancel()
        return event as DocumentScannerNavigationEvent.CloseSnapping
    }

    @Test
    fun multiPageScanReturnsEachSnappedPageWithItsDocumentImage() {
        val viewModel = viewModel()
        viewModel.setMultiPageEnabled(true)
        val close = closeAfter(viewModel) {
            viewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, false))
            // Waits for the count to reach 1 before the next snap, so the pages are stored one
            // after the other.
            ScreenFlows.await { viewModel.snappedPagesCount.value.takeIf { it == 1 } }
            viewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, true))
            ScreenFlows.await { viewModel.snappedPagesCount.value.takeIf { it == 2 } }
            // In multi-page mode nothing closes until save is clicked. The click emits
            // CloseSnapping with both pages.
            viewModel.onSavePagesClicked()
        }
        assertEquals(2, close.snappedPages.size)
        assertTrue(close.multiPageEnabled)
        val storage = ui.pageFileStorage()
        for (page in close.snappedPages) {
            // each page's document is the paper cut out of the picture
            val document = storage.getImage(page.pageId, PageFileType.DOCUMENT)!!
            // The tolerance of 8 pixels on each side allows for small differences in the detected
            // contour.
            assertEquals(340.0, document.width.toDouble(), 8.0)
            assertEquals(260.0, document.height.toDouble(), 8.0)
        }
    }

    @Test
    fun singlePageScanClosesAfterTheFirstPicture() {
        val viewModel = viewModel()
        // Without setMultiPageEnabled, the first picture alone closes the flow, carrying one page.
        val close = closeAfter(viewModel) { viewModel.pageSnapped(ScreenFlows.photo(), CaptureInfo(0, false)) }
        assertEquals(1, close.snappedPages.size)
    }
}
