package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import checks.NonNullChecks;

import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import mrz.MRZScannerSource;

import supplier.ValueSupplier;

/**
 * Supplies the MRZ camera ViewModel from a scanner source and a scanning session.
 */
public final class MrzModule_ProvideMrzCameraViewModelFactory implements ValueSupplier {
  private final MrzModule module;

  private final ValueSupplier<MRZScannerSource> mrzScannerProvider;

  /**
   * The session comes from its own supplier, so a scoped supplier lets the ViewModel share one
   * session with other users of it.
   */
  private final ValueSupplier<MrzScanningSession> mrzScanningSessionProvider;

  public MrzModule_ProvideMrzCameraViewModelFactory(MrzModule module,
      ValueSupplier<MRZScannerSource> mrzScannerProvider,
      ValueSupplier<MrzScanningSession> mrzScanningSessionProvider) {
    this.module = module;
    this.mrzScannerProvider = mrzScannerProvider;
    this.mrzScanningSessionProvider = mrzScanningSessionProvider;
  }

  @Override
  public ViewModel get() {
    // Both suppliers are read on each call, the scanner first and then the session.
    return provideMrzCameraViewModel(module, mrzScannerProvider.get(), mrzScanningSessionProvider.get());
  }

  public static MrzModule_ProvideMrzCameraViewModelFactory create(MrzModule module,
      ValueSupplier<MRZScannerSource> mrzScannerProvider,
      ValueSupplier<MrzScanningSession> mrzScanningSessionProvider) {
    return new MrzModule_ProvideMrzCameraViewModelFactory(module, mrzScannerProvider, mrzScanningSessionProvider);
  }

  public static ViewModel provideMrzCameraViewModel(MrzModule instance,
      MRZScannerSource mrzScanner, MrzScanningSession session) {
    // A null ViewModel from the module method fails here.
    return NonNullChecks.checkNotNullFromProvides(instance.provideMrzCameraViewModel(mrzScanner, session));
  }
}
