package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import checks.NonNullChecks;

import supplier.ValueSupplier;

import vin.VinScanner;

/**
 * Supplies the VIN scanner ViewModel from the VIN scanner value.
 */
public final class VinScannerModule_ProvideVinScannerViewModelFactory implements ValueSupplier {
  private final VinScannerModule module;

  private final ValueSupplier<VinScanner> vinScannerProvider;

  public VinScannerModule_ProvideVinScannerViewModelFactory(VinScannerModule module,
      ValueSupplier<VinScanner> vinScannerProvider) {
    this.module = module;
    this.vinScannerProvider = vinScannerProvider;
  }

  @Override
  public ViewModel get() {
    // The scanner is fetched anew on each call.
    return provideVinScannerViewModel(module, vinScannerProvider.get());
  }

  public static VinScannerModule_ProvideVinScannerViewModelFactory create(VinScannerModule module,
      ValueSupplier<VinScanner> vinScannerProvider) {
    return new VinScannerModule_ProvideVinScannerViewModelFactory(module, vinScannerProvider);
  }

  public static ViewModel provideVinScannerViewModel(VinScannerModule instance,
      VinScanner vinScanner) {
    // A null returned by the module method fails here instead of being handed out.
    return NonNullChecks.checkNotNullFromProvides(instance.provideVinScannerViewModel(vinScanner));
  }
}
