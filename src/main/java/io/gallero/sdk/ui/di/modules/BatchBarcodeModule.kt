/*
 * Adds the batch barcode list view model to the screen's view model map. The formatted-data mapper
 * is built from a class passed to the constructor. With no class, the view model gets null and no
 * mapper.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel

import quarovel.BarcodeFormattedDataDecoder

/**
 * Dagger module describing dependencies on the batch barcode list level; the formatted data
 * mapper is built from [formattedDataMapper] (its no-argument constructor), when one is given.
 */
@Module
internal class BatchBarcodeModule(private val formattedDataMapper: Class<out BarcodeFormattedDataDecoder>?) {

    /**
     * Scoped to the screen; its mapper argument is the possibly null value from the provider
     * below.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(BatchBarcodeListViewModel::class)
    fun provideBatchBarcodeListViewModel(
        dataMapper: BarcodeFormattedDataDecoder?,
        barcodeScanningSession: BarcodeScanningSession,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = BatchBarcodeListViewModel(dataMapper, barcodeScanningSession, dispatchersProvider)

    /**
     * Unscoped, so each request builds a fresh mapper by reflection. The class needs a no-argument
     * constructor, otherwise getDeclaredConstructor throws NoSuchMethodException.
     */
    @Provides
    internal fun provideFormattedBarcodeDataMapper(): BarcodeFormattedDataDecoder? =
        formattedDataMapper?.getDeclaredConstructor()?.newInstance()
}
