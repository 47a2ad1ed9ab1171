/*
 * Builds the medical certificate camera ViewModel from a MedicalCertificateScanner, an
 * IDispatchersProvider and a ResultRepository<Object>. The three Providers are stored at
 * construction. Each is asked for its value only when get() runs, in the order scanner,
 * dispatchers, repository, and then the module's provider method is called. The static provide
 * method makes the same call with values already resolved and rejects a null ViewModel.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.result.ResultRepository;

import brariren.MedicalCertificateScanner;

import javax.inject.Provider;

public final class MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory implements Provider {
  private final MedicalCertificateCameraViewModule module;

  private final Provider<MedicalCertificateScanner> medicalCertificateRecognizerProvider;

  private final Provider<IDispatchersProvider> dispatchersProvider;

  /**
   * The type argument is Object rather than a specific result type, so any binding of
   * ResultRepository<Object> in the graph satisfies this dependency.
   */
  private final Provider<ResultRepository<Object>> mcScannerResultRepositoryProvider;

  public MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(
      MedicalCertificateCameraViewModule module,
      Provider<MedicalCertificateScanner> medicalCertificateRecognizerProvider,
      Provider<IDispatchersProvider> dispatchersProvider,
      Provider<ResultRepository<Object>> mcScannerResultRepositoryProvider) {
    this.module = module;
    this.medicalCertificateRecognizerProvider = medicalCertificateRecognizerProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.mcScannerResultRepositoryProvider = mcScannerResultRepositoryProvider;
  }

  @Override
  public ViewModel get() {
    // Java evaluates arguments left to right, so the providers are resolved in the order written.
    // If one of them throws, the later ones are never asked and no ViewModel is built.
    return provideMedicalCertificateRecognizerViewModel(module, medicalCertificateRecognizerProvider.get(), dispatchersProvider.get(), mcScannerResultRepositoryProvider.get());
  }

  public static MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory create(
      MedicalCertificateCameraViewModule module,
      Provider<MedicalCertificateScanner> medicalCertificateRecognizerProvider,
      Provider<IDispatchersProvider> dispatchersProvider,
      Provider<ResultRepository<Object>> mcScannerResultRepositoryProvider) {
    // A static entry point that only wraps the constructor and holds no state of its own.
    return new MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(module, medicalCertificateRecognizerProvider, dispatchersProvider, mcScannerResultRepositoryProvider);
  }

  public static ViewModel provideMedicalCertificateRecognizerViewModel(
      MedicalCertificateCameraViewModule instance,
      MedicalCertificateScanner medicalCertificateRecognizer,
      IDispatchersProvider dispatchersProvider,
      ResultRepository<Object> mcScannerResultRepository) {
    // The module receives the three dependencies in the same order as they are resolved in get().
    // A null result becomes a NullPointerException instead of a missing ViewModel.
    return Preconditions.checkNotNullFromProvides(instance.provideMedicalCertificateRecognizerViewModel(medicalCertificateRecognizer, dispatchersProvider, mcScannerResultRepository));
  }
}
