/*
 * Fills the dependency fields of an existing BaseHealthInsuranceCardScannerActivity. Two
 * providers, one for CameraUiSettings and one for a ViewModelProvider.Factory, are captured at
 * construction. Each injectMembers call reads one value from each. The settings go into the
 * inherited base-activity field through NFBaseActivity_MembersInjector, and the factory goes into
 * the scanner's own field.
 */
package io.gallero.sdk.ui.view.hic;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseHealthInsuranceCardScannerActivity_MembersInjector implements MembersInjector<BaseHealthInsuranceCardScannerActivity> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseHealthInsuranceCardScannerActivity_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseHealthInsuranceCardScannerActivity> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseHealthInsuranceCardScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  @Override
  public void injectMembers(BaseHealthInsuranceCardScannerActivity instance) {
    // Camera settings are read and set before the factory. Each provider is called exactly once
    // per injection.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Static so the factory can be assigned on its own, for example with a value the caller already
   * holds. Null is stored as given.
   */
  public static void injectFactory(BaseHealthInsuranceCardScannerActivity instance,
      ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }
}
