package io.gallero.sdk.ui.view.vin;

import androidx.lifecycle.ViewModelProvider;

import supply.ValueSupplier;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import injection.MembersInjector;

/**
 * Injects a VIN scanner activity; the constructor only stores the suppliers and reads nothing from
 * them.
 */
public final class BaseVinScannerActivity_MembersInjector implements MembersInjector<BaseVinScannerActivity> {
  private final ValueSupplier<CameraUiSettings> cameraUiSettingsProvider;

  private final ValueSupplier<ViewModelProvider.Factory> factoryProvider;

  public BaseVinScannerActivity_MembersInjector(
      ValueSupplier<CameraUiSettings> cameraUiSettingsProvider,
      ValueSupplier<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseVinScannerActivity> create(
      ValueSupplier<CameraUiSettings> cameraUiSettingsProvider,
      ValueSupplier<ViewModelProvider.Factory> factoryProvider) {
    return new BaseVinScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  /**
   * Plain field assignment with no null check, shared by injectMembers and any caller holding a
   * factory.
   */
  public static void injectFactory(BaseVinScannerActivity instance, ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }

  @Override
  public void injectMembers(BaseVinScannerActivity instance) {
    // Camera settings first through the base injector, then the factory for this activity.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }
}
