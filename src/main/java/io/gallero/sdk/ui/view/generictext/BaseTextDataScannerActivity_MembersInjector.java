/*
 * Fills the two dependency fields of an existing BaseTextDataScannerActivity. The providers are
 * kept from construction and read once each per injectMembers call. Camera settings go into the
 * inherited field through NFBaseActivity_MembersInjector, then the view model factory goes into
 * the scanner's own field.
 */
package io.gallero.sdk.ui.view.generictext;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseTextDataScannerActivity_MembersInjector implements MembersInjector<BaseTextDataScannerActivity> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseTextDataScannerActivity_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseTextDataScannerActivity> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseTextDataScannerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  @Override
  public void injectMembers(BaseTextDataScannerActivity instance) {
    // The inherited field is filled first by the base class's helper, and the scanner-specific
    // factory field is written after it.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Static direct write. The activity's factory field must be accessible from this package for the
   * assignment to compile.
   */
  public static void injectFactory(BaseTextDataScannerActivity instance,
      ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }
}
