/*
 * Registers VinScannerViewModel in the ViewModel map.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import vin.VinScanner

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.vin.VinScannerViewModel

/**
 * The VinScanner comes from another binding in the graph.
 */
@Module
internal class VinScannerModule {

    /**
     * The scanner is the ViewModel's only constructor argument.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(VinScannerViewModel::class)
    fun provideVinScannerViewModel(
            vinScanner: VinScanner
    ): ViewModel = VinScannerViewModel(vinScanner)
}
