/*
 * Puts LicensePlateScannerCameraViewModel into the ViewModel map under its class key.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import app.licenseplate.LicensePlateScanner

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel

/**
 * Other bindings in the graph must supply the LicensePlateScanner.
 */
@Module
internal class LicensePlateScannerCameraViewModule {

    /**
     * The scanner is passed positionally as the ViewModel's only constructor argument.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(LicensePlateScannerCameraViewModel::class)
    fun provideLicensePlateViewModel(
        licensePlateScanner: LicensePlateScanner
    ): ViewModel = LicensePlateScannerCameraViewModel(licensePlateScanner)
}
