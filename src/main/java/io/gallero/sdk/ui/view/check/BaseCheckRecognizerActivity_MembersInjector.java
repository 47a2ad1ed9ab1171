/*
 * Fills the dependency fields of a BaseCheckRecognizerActivity that already exists, following the
 * dagger.MembersInjector contract. The two providers are captured once at construction. Each
 * injectMembers call asks each provider for one value: the CameraUiSettings goes into the
 * inherited field through NFBaseActivity_MembersInjector, and the ViewModelProvider.Factory goes
 * into this class's own factory field.
 */
package io.gallero.sdk.ui.view.check;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseCheckRecognizerActivity_MembersInjector implements MembersInjector<BaseCheckRecognizerActivity> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public BaseCheckRecognizerActivity_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<BaseCheckRecognizerActivity> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new BaseCheckRecognizerActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider);
  }

  @Override
  public void injectMembers(BaseCheckRecognizerActivity instance) {
    // The inherited field is set through the base class's shared helper, so this injector only
    // writes the field declared on the check activity itself.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Static, so the same assignment can be made without an injector instance. It writes the field
   * directly, which needs the field to be reachable from this package.
   */
  public static void injectFactory(BaseCheckRecognizerActivity instance,
      ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }
}
