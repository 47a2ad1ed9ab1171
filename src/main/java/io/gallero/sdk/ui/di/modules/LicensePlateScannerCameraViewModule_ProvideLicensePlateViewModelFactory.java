package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import checks.NonNullChecks;

import app.licenseplate.LicensePlateScanner;

import supplier.ValueSupplier;

/**
 * Supplies the license plate ViewModel, with the scanner value fetched from its supplier on each
 * get().
 */
public final class LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory implements ValueSupplier {
  private final LicensePlateScannerCameraViewModule module;

  private final ValueSupplier<LicensePlateScanner> licensePlateScannerProvider;

  public LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory(
      LicensePlateScannerCameraViewModule module,
      ValueSupplier<LicensePlateScanner> licensePlateScannerProvider) {
    this.module = module;
    this.licensePlateScannerProvider = licensePlateScannerProvider;
  }

  @Override
  public ViewModel get() {
    // Nothing is cached, so two calls give two ViewModels unless the module method returns the
    // same one.
    return provideLicensePlateViewModel(module, licensePlateScannerProvider.get());
  }

  public static LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory create(
      LicensePlateScannerCameraViewModule module,
      ValueSupplier<LicensePlateScanner> licensePlateScannerProvider) {
    return new LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory(module, licensePlateScannerProvider);
  }

  public static ViewModel provideLicensePlateViewModel(
      LicensePlateScannerCameraViewModule instance, LicensePlateScanner licensePlateScanner) {
    // A null returned by the module method fails here and does not reach the caller.
    return NonNullChecks.checkNotNullFromProvides(instance.provideLicensePlateViewModel(licensePlateScanner));
  }
}
