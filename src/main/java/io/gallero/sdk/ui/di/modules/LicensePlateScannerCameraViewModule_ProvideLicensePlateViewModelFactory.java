/*
 * Builds the license plate camera ViewModel from a LicensePlateScanner. get() resolves the scanner
 * from its Provider and hands it to the static provide method. That method calls the module and
 * passes the result through Dagger's null check.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import app.licenseplate.LicensePlateScanner;

import javax.inject.Provider;

public final class LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory implements Provider {
  private final LicensePlateScannerCameraViewModule module;

  private final Provider<LicensePlateScanner> licensePlateScannerProvider;

  public LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory(
      LicensePlateScannerCameraViewModule module,
      Provider<LicensePlateScanner> licensePlateScannerProvider) {
    this.module = module;
    this.licensePlateScannerProvider = licensePlateScannerProvider;
  }

  @Override
  public ViewModel get() {
    // The scanner is fetched at call time rather than at construction, so building this factory
    // does not require a scanner yet.
    return provideLicensePlateViewModel(module, licensePlateScannerProvider.get());
  }

  public static LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory create(
      LicensePlateScannerCameraViewModule module,
      Provider<LicensePlateScanner> licensePlateScannerProvider) {
    return new LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory(module, licensePlateScannerProvider);
  }

  public static ViewModel provideLicensePlateViewModel(
      LicensePlateScannerCameraViewModule instance, LicensePlateScanner licensePlateScanner) {
    // Also usable directly with an already built scanner, bypassing the Provider. A null ViewModel
    // from the module still fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLicensePlateViewModel(licensePlateScanner));
  }
}
