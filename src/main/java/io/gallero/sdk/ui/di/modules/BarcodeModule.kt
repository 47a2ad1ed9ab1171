/*
 * Adds the barcode camera view model to the screen's view model map. It also exposes the scanning
 * session that the module was constructed with. The view model's other arguments come from the
 * graph. The session comes from the constructor, so each screen component gets the session its
 * creator passed in. The screen's other view models see the same object.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import app.barcode.FrameScanner

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase

/**
 * Dagger module describing dependencies on the barcode scanner level; [barcodeScanningSession] is
 * shared by the screen's view models.
 */
@Module
class BarcodeModule(private val barcodeScanningSession: BarcodeScanningSession) {

    /**
     * PerActivity keeps one view model per screen component. IntoMap with ViewModelKey files it
     * under BarcodeCameraViewModel's class in the multibound map, rather than as a standalone
     * binding.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(BarcodeCameraViewModel::class)
    fun provideBarcodeCameraViewModel(
        detector: FrameScanner,
        saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
        saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
        barcodeScanningSession: BarcodeScanningSession,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = BarcodeCameraViewModel(
        detector,
        saveBarcodeTakenPictureUseCase,
        saveBarcodePreviewFrameUseCase,
        barcodeScanningSession,
        dispatchersProvider
    )

    /**
     * Returns the constructor's session every time, so all consumers in this component share one
     * instance.
     */
    @PerActivity
    @Provides
    internal fun provideBarcodeScanningSession() = barcodeScanningSession
}
