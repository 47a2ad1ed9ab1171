/*
 * Wires the generic document scanning screen. A GenericDocumentScanningSession built from the
 * recognizer is injected into both the camera ViewModel and the field list ViewModel, and each
 * ViewModel is registered in the ViewModel map under its own class key. The field list also gets a
 * result repository chosen from the set of all registered repositories by the type it accepts.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListViewModel

import genericdocument.GenericDocumentRecognizer

/**
 * Dagger module describing dependencies on Generic Document Scanner level
 */
@Module
internal class GenericDocumentModule {

    /**
     * The camera ViewModel and the field list ViewModel below take their session from the same
     * provider method in this module.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(GenericDocumentCameraViewModel::class)
    fun provideGenericDocumentCameraViewModel(
        scanningSession: GenericDocumentScanningSession,
        genericDocumentRecognizer: GenericDocumentRecognizer
    ): ViewModel = GenericDocumentCameraViewModel(
        scanningSession = scanningSession,
        genericDocumentRecognizer = genericDocumentRecognizer,
    )

    /**
     * The repository comes from provideGenericDocumentResultRepository, so it is the one whose
     * accepted type is GenericDocument.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(GenericDocumentFieldListViewModel::class)
    fun provideGenericDocumentFieldListViewModel(
        scanningSession: GenericDocumentScanningSession,
        resultRepository: ResultRepository<Any>
    ): ViewModel = GenericDocumentFieldListViewModel(
        scanningSession = scanningSession,
        resultRepository = resultRepository,
    )

    @PerActivity
    @Provides
    internal fun provideGenericDocumentRecognizer(
        genericDocumentRecognizer: GenericDocumentRecognizer
    ): GenericDocumentRecognizer = genericDocumentRecognizer

    /**
     * Builds the session from whatever recognizer the graph binds, so the session and the camera
     * ViewModel are handed the recognizer through the same binding.
     */
    @PerActivity
    @Provides
    internal fun provideGenericDocumentSession(genericDocumentRecognizer: GenericDocumentRecognizer) = GenericDocumentScanningSession(genericDocumentRecognizer)

    @PerActivity
    @Provides
    internal fun provideGenericDocumentResultRepository(repositories: Set<@JvmSuppressWildcards ResultRepository<Any>>): ResultRepository<Any> {
        // first throws NoSuchElementException if no repository accepts GenericDocument; if several
        // do, the first one in the set's iteration order wins.
        return repositories.first { it.getAcceptedType() == GenericDocument::class.java }
    }
}
