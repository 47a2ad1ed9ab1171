package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import checks.NonNullChecks;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.result.ResultRepository;

import medicalcertificate.MedicalCertificateScanner;

import supplier.ValueSupplier;

/**
 * Supplies the medical certificate ViewModel from three values: the scanner, the coroutine
 * dispatchers and the result repository.
 */
public final class MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory implements ValueSupplier {
  private final MedicalCertificateCameraViewModule module;

  private final ValueSupplier<MedicalCertificateScanner> medicalCertificateRecognizerProvider;

  private final ValueSupplier<IDispatchersProvider> dispatchersProvider;

  /**
   * When this is wired to the repository factory above, each get() here runs that selection again
   * over the repository set.
   */
  private final ValueSupplier<ResultRepository<Object>> mcScannerResultRepositoryProvider;

  public MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(
      MedicalCertificateCameraViewModule module,
      ValueSupplier<MedicalCertificateScanner> medicalCertificateRecognizerProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider,
      ValueSupplier<ResultRepository<Object>> mcScannerResultRepositoryProvider) {
    this.module = module;
    this.medicalCertificateRecognizerProvider = medicalCertificateRecognizerProvider;
    this.dispatchersProvider = dispatchersProvider;
    this.mcScannerResultRepositoryProvider = mcScannerResultRepositoryProvider;
  }

  @Override
  public ViewModel get() {
    // The three suppliers are read in argument order on each call. If one of them throws, no
    // ViewModel is built and the exception goes to the caller.
    return provideMedicalCertificateRecognizerViewModel(module, medicalCertificateRecognizerProvider.get(), dispatchersProvider.get(), mcScannerResultRepositoryProvider.get());
  }

  public static MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory create(
      MedicalCertificateCameraViewModule module,
      ValueSupplier<MedicalCertificateScanner> medicalCertificateRecognizerProvider,
      ValueSupplier<IDispatchersProvider> dispatchersProvider,
      ValueSupplier<ResultRepository<Object>> mcScannerResultRepositoryProvider) {
    return new MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory(module, medicalCertificateRecognizerProvider, dispatchersProvider, mcScannerResultRepositoryProvider);
  }

  public static ViewModel provideMedicalCertificateRecognizerViewModel(
      MedicalCertificateCameraViewModule instance,
      MedicalCertificateScanner medicalCertificateRecognizer,
      IDispatchersProvider dispatchersProvider,
      ResultRepository<Object> mcScannerResultRepository) {
    // The argument order must match the module method's signature. A null from that method fails
    // here.
    return NonNullChecks.checkNotNullFromProvides(instance.provideMedicalCertificateRecognizerViewModel(medicalCertificateRecognizer, dispatchersProvider, mcScannerResultRepository));
  }
}
