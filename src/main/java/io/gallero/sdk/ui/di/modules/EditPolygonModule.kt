/*
 * Wires the cropping screen. Two unscoped use cases are built from the SDK's page processor,
 * contour detector and page file storage. A screen-scoped view model edits the page given to this
 * module's constructor, so each module instance serves exactly one page.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.docprocessing.PageProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.edit.EditPolygonViewModel
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase

/**
 * Dagger module describing dependencies of the cropping screen; [page] is the page being edited.
 */
@Module
class EditPolygonModule(private val page: Page) {

    /**
     * Unscoped, so each injection gets a new instance wrapping the shared PageProcessor.
     */
    @Provides
    fun provideCropAndRotateUseCase(pageProcessor: PageProcessor): CropAndRotateUseCase =
        CropAndRotateUseCase(pageProcessor)

    /**
     * Both arguments come from the SDK component; the use case is also unscoped.
     */
    @Provides
    fun provideDetectPolygonOnPageUseCase(
        contourDetector: ContourDetector,
        pageFileStorage: PageFileStorage
    ): DetectPolygonOnPageUseCase = DetectPolygonOnPageUseCase(contourDetector, pageFileStorage)

    /**
     * The page is taken from the constructor rather than the graph, so the view model always edits
     * the page this module was created for.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(EditPolygonViewModel::class)
    fun provideEditPolygonViewModel(
        cropAndRotateUseCase: CropAndRotateUseCase,
        detectPolygonOnPageUseCase: DetectPolygonOnPageUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = EditPolygonViewModel(page, cropAndRotateUseCase, detectPolygonOnPageUseCase, dispatchersProvider)
}
