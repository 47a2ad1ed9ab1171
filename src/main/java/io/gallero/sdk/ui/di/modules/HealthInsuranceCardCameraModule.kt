/*
 * Registers HealthInsuranceCardCameraViewModel in the ViewModel map, built from the health
 * insurance card scanner that Dagger provides.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import healthinsurance.HealthInsuranceCardScanner

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraViewModel

/**
 * Dagger module describing dependencies on the HealthInsuranceCardCameraViewModel level
 */
@Module
internal class HealthInsuranceCardCameraModule {

    /**
     * The scanner is passed as the ViewModel's scanner argument, and the class key lets
     * ViewModelFactory find this entry.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(HealthInsuranceCardCameraViewModel::class)
    fun provideHealthInsuranceCardCameraViewModel(
        healthInsuranceCardScanner: HealthInsuranceCardScanner
    ): ViewModel = HealthInsuranceCardCameraViewModel(scanner = healthInsuranceCardScanner)
}
