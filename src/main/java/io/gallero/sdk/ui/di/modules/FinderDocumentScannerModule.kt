/*
 * Adds DocumentScannerCameraViewModel to the Dagger map of ViewModel providers, keyed by its
 * class, so that ViewModelFactory can build it when asked for that class. Dagger supplies the
 * contour detector, the four page use cases and the dispatchers provider from other bindings in
 * the graph. The provider method only forwards them by name to the constructor, and the contour
 * detector becomes the ViewModel's scanner.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase

/**
 * Dagger module describing dependencies on the DocumentScannerCameraViewModel level
 */
@Module
internal class FinderDocumentScannerModule {

    /**
     * The return type is ViewModel, not the concrete class, so the entry fits the map's value
     * type; the ViewModelKey annotation decides which requested class finds this entry.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(DocumentScannerCameraViewModel::class)
    fun provideDocumentScannerCameraViewModel(
        contourDetector: ContourDetector,
        saveTakenPictureUseCase: SaveTakenPictureUseCase,
        filterDraftDocumentPageUseCase: FilterDraftDocumentPageUseCase,
        removeDraftPageUseCase: RemoveDraftPageUseCase,
        finalizePagesUseCase: FinalizePagesUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = DocumentScannerCameraViewModel(
        scanner = contourDetector,
        saveTakenPictureUseCase = saveTakenPictureUseCase,
        filterDraftDocumentPageUseCase = filterDraftDocumentPageUseCase,
        removeDraftPageUseCase = removeDraftPageUseCase,
        finalizePagesUseCase = finalizePagesUseCase,
        dispatchersProvider = dispatchersProvider
    )

}
