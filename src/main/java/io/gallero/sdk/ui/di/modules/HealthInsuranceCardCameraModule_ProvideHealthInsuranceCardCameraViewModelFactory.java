/*
 * Supplies the health insurance card camera ViewModel by passing a HealthInsuranceCardScanner to
 * the module's provider method. The scanner is taken from its Provider only when get() runs. The
 * static provide method then calls the module and rejects a null result through Dagger's
 * Preconditions.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import healthinsurance.HealthInsuranceCardScanner;

import javax.inject.Provider;

public final class HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory implements Provider {
  private final HealthInsuranceCardCameraModule module;

  private final Provider<HealthInsuranceCardScanner> healthInsuranceCardScannerProvider;

  public HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory(
      HealthInsuranceCardCameraModule module,
      Provider<HealthInsuranceCardScanner> healthInsuranceCardScannerProvider) {
    this.module = module;
    this.healthInsuranceCardScannerProvider = healthInsuranceCardScannerProvider;
  }

  @Override
  public ViewModel get() {
    // The scanner is resolved again on every call, and nothing is cached here. Whether instances
    // are shared therefore depends on the scope of the scanner's Provider.
    return provideHealthInsuranceCardCameraViewModel(module, healthInsuranceCardScannerProvider.get());
  }

  public static HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory create(
      HealthInsuranceCardCameraModule module,
      Provider<HealthInsuranceCardScanner> healthInsuranceCardScannerProvider) {
    return new HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory(module, healthInsuranceCardScannerProvider);
  }

  public static ViewModel provideHealthInsuranceCardCameraViewModel(
      HealthInsuranceCardCameraModule instance, HealthInsuranceCardScanner healthInsuranceCardScanner) {
    // A null from the module turns into a NullPointerException at this point, so callers never
    // receive a null ViewModel.
    return Preconditions.checkNotNullFromProvides(instance.provideHealthInsuranceCardCameraViewModel(healthInsuranceCardScanner));
  }
}
