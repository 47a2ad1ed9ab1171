/*
 * Builds the MRZ camera ViewModel from an MRZScannerSource and an MrzScanningSession. get()
 * resolves the scanner first and the session second. It then passes both to the module's provider
 * method through the static provide method, whose null check keeps a null ViewModel from escaping.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import app.mrz.MRZScannerSource;

import javax.inject.Provider;

public final class MrzModule_ProvideMrzCameraViewModelFactory implements Provider {
  private final MrzModule module;

  private final Provider<MRZScannerSource> mrzScannerProvider;

  /**
   * The session is kept behind a Provider, so it is obtained when the ViewModel is built, not when
   * this factory is created.
   */
  private final Provider<MrzScanningSession> mrzScanningSessionProvider;

  public MrzModule_ProvideMrzCameraViewModelFactory(MrzModule module,
      Provider<MRZScannerSource> mrzScannerProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    this.module = module;
    this.mrzScannerProvider = mrzScannerProvider;
    this.mrzScanningSessionProvider = mrzScanningSessionProvider;
  }

  @Override
  public ViewModel get() {
    // If resolving the scanner throws, the session Provider is never called.
    return provideMrzCameraViewModel(module, mrzScannerProvider.get(), mrzScanningSessionProvider.get());
  }

  public static MrzModule_ProvideMrzCameraViewModelFactory create(MrzModule module,
      Provider<MRZScannerSource> mrzScannerProvider,
      Provider<MrzScanningSession> mrzScanningSessionProvider) {
    return new MrzModule_ProvideMrzCameraViewModelFactory(module, mrzScannerProvider, mrzScanningSessionProvider);
  }

  public static ViewModel provideMrzCameraViewModel(MrzModule instance,
      MRZScannerSource mrzScanner, MrzScanningSession session) {
    // A null ViewModel from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideMrzCameraViewModel(mrzScanner, session));
  }
}
