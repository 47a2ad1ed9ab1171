/*
 * Wires the medical certificate camera screen. The ViewModel gets the scanner, the dispatchers
 * provider and a result repository. That repository is picked from the set of all registered
 * repositories by its accepted type and then narrowed to the recognizer result type.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

import brariren.MedicalCertificateScanner

import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult as MedicalCertificate

import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerActivity
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.result.ResultRepository
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel

/**
 * Dagger module describing dependencies on the MedicalCertificateCameraViewModel level
 */
@Module
internal class MedicalCertificateCameraViewModule {

    /**
     * The repository arrives as ResultRepository<Any> and is cast to
     * ResultRepository<MedicalCertificate>. Generics are erased at runtime, so the cast itself
     * never fails, and a type mismatch would appear only where the ViewModel reads results.
     */
    @PerActivity
    @Provides
    @IntoMap
    @ViewModelKey(MedicalCertificateCameraViewModel::class)
    @Suppress("UNCHECKED_CAST")
    fun provideMedicalCertificateRecognizerViewModel(
        medicalCertificateRecognizer: MedicalCertificateScanner,
        dispatchersProvider: IDispatchersProvider,
        mcScannerResultRepository: ResultRepository<Any>
    ):ViewModel = MedicalCertificateCameraViewModel(
        scanner = medicalCertificateRecognizer,
        dispatchersProvider = dispatchersProvider,
        resultRepository = mcScannerResultRepository as ResultRepository<MedicalCertificate>
    )

    @PerActivity
    @Provides
    internal fun provideMedicalCertificateRecognizerResultRepository(repositories: Set<@JvmSuppressWildcards ResultRepository<Any>>): ResultRepository<Any> {
        // first throws NoSuchElementException when no repository accepts MedicalCertificate; with
        // several matches, the set's iteration order decides which one is used.
        return repositories.first { it.getAcceptedType() == MedicalCertificate::class.java }
    }
}
