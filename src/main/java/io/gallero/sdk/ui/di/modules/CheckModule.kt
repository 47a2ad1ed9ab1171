/*
 * Builds the check camera view model. It picks the check result repository out of the SDK's set of
 * result repositories by the type each repository accepts. It then narrows that repository's
 * generic type for the view model.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import app.check.RecognitionStrategy

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.check.CheckCameraViewModel

import io.gallero.sdk.check.entity.CheckRecognizerResult as ScannedCheck

/**
 * Dagger module describing dependencies on the check recognizer level
 */
@Module
internal class CheckModule {

    /**
     * The repository arrives as ResultRepository<Any> because that is how the set is bound. The
     * unchecked cast to scanned checks holds because the provider below picks the repository whose
     * accepted type is the check result class. If no repository in the set accepts that class,
     * first throws NoSuchElementException and the view model is never built.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(CheckCameraViewModel::class)
    @Suppress("UNCHECKED_CAST")
    fun provideCheckCameraViewModel(
        checkRecognizer: RecognitionStrategy,
        contourDetector: ContourDetector,
        imageProcessor: ImageProcessor,
        dispatchersProvider: IDispatchersProvider,
        checkRecognizerResultRepository: ResultRepository<Any>
    ): ViewModel = CheckCameraViewModel(
        checkRecognizer,
        contourDetector,
        imageProcessor,
        dispatchersProvider,
        checkRecognizerResultRepository as ResultRepository<ScannedCheck>
    )

    /**
     * The repository of the SDK's set that holds scanned checks.
     */
    @PerActivity
    @Provides
    internal fun provideCheckRecognizerResultRepository(
        repositories: Set<@JvmSuppressWildcards ResultRepository<Any>>
    ): ResultRepository<Any> = repositories.first { it.getAcceptedType() == ScannedCheck::class.java }
}
