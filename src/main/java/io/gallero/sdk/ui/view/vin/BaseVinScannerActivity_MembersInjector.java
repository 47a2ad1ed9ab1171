/*
 * Populates a VIN scanner activity with camera UI settings and a view-model factory via Dagger's
 * MembersInjector. The providers passed to the constructor or create are kept. Every injectMembers
 * call draws from them, routing the settings through the base-activity injector and the factory
 * through injectFactory.
 */
package io.gallero.sdk.ui.view.vin;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseVinScannerActivity_MembersInjector implements MembersInjector<BaseVinScannerActivity> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseVinScannerActivity_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseVinScannerActivity> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseVinScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  /**
   * Writes the factory field directly, without a provider, so the field must be reachable from
   * this package.
   */
  public static void injectFactory(BaseVinScannerActivity instance, ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }

  @Override
  public void injectMembers(BaseVinScannerActivity instance) {
    // Inherited settings first, then this subclass's factory, each fetched fresh from its
    // provider.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }
}
