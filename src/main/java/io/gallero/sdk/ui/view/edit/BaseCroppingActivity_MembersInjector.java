/*
 * Fills three dependency fields of an existing BaseCroppingActivity. create or the constructor
 * captures one provider per dependency. injectMembers then calls get on each provider exactly
 * once, in a fixed order: camera settings first, then the view model factory, then the SapManager.
 * The camera settings go into the inherited base-activity field through
 * NFBaseActivity_MembersInjector. The other two are assigned by this class's static helpers, which
 * can also be called alone with values the caller already holds.
 */
package io.gallero.sdk.ui.view.edit;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sap.SapManager;
import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;

import dagger.MembersInjector;

public final class BaseCroppingActivity_MembersInjector implements MembersInjector<BaseCroppingActivity> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  private final Provider<ViewModelProvider.Factory> factoryProvider;

  private final Provider<SapManager> sapManagerProvider;

  public BaseCroppingActivity_MembersInjector(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<SapManager> sapManagerProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
    this.factoryProvider = factoryProvider;
    this.sapManagerProvider = sapManagerProvider;
  }

  public static MembersInjector<BaseCroppingActivity> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider,
      Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<SapManager> sapManagerProvider) {
    return new BaseCroppingActivity_MembersInjector(cameraUiSettingsProvider, factoryProvider, sapManagerProvider);
  }

  @Override
  public void injectMembers(BaseCroppingActivity instance) {
    // Base-class state is filled before the cropping activity's own fields. Reordering these calls
    // only changes the order in which the providers are asked for values.
    NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
    injectFactory(instance, factoryProvider.get());
    injectSapManager(instance, sapManagerProvider.get());
  }

  public static void injectFactory(BaseCroppingActivity instance, ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }

  /**
   * Direct field write with no null check, so whatever the caller passes, including null, is what
   * the activity will hold.
   */
  public static void injectSapManager(BaseCroppingActivity instance, SapManager sapManager) {
    instance.sapManager = sapManager;
  }
}
