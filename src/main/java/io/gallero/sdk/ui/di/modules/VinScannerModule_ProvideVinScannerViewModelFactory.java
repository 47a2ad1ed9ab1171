/*
 * Builds the VIN scanner ViewModel from a VinScanner. get() resolves the scanner from its Provider
 * and delegates to the static provide method, which calls the module and rejects a null result.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import vin.VinScanner;

public final class VinScannerModule_ProvideVinScannerViewModelFactory implements Provider {
  private final VinScannerModule module;

  private final Provider<VinScanner> vinScannerProvider;

  public VinScannerModule_ProvideVinScannerViewModelFactory(VinScannerModule module,
      Provider<VinScanner> vinScannerProvider) {
    this.module = module;
    this.vinScannerProvider = vinScannerProvider;
  }

  @Override
  public ViewModel get() {
    // The scanner is fetched at call time, and nothing is cached between calls.
    return provideVinScannerViewModel(module, vinScannerProvider.get());
  }

  public static VinScannerModule_ProvideVinScannerViewModelFactory create(VinScannerModule module,
      Provider<VinScanner> vinScannerProvider) {
    return new VinScannerModule_ProvideVinScannerViewModelFactory(module, vinScannerProvider);
  }

  public static ViewModel provideVinScannerViewModel(VinScannerModule instance,
      VinScanner vinScanner) {
    // A null ViewModel from the module becomes a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideVinScannerViewModel(vinScanner));
  }
}
