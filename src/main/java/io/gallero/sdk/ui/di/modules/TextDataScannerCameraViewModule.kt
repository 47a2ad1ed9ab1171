/*
 * Adds TextDataScannerCameraViewModel to the ViewModel map, built from the generic text recognizer
 * that Dagger provides.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import generictext.GenericTextRecognizer

import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel

/**
 * Dagger module describing dependencies on the TextDataScannerCameraViewModel level
 */
@Module
internal class TextDataScannerCameraViewModule {

    /**
     * The recognizer becomes the ViewModel's scanner argument; the class key ties this entry to
     * lookups for TextDataScannerCameraViewModel.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(TextDataScannerCameraViewModel::class)
    fun provideTextDataScannerViewModel(
        genericTextRecognizer: GenericTextRecognizer
    ): ViewModel = TextDataScannerCameraViewModel(scanner = genericTextRecognizer)
}
