/*
 * Writes a CameraUiSettings taken from the stored provider into a BaseFragment's cameraUiSettings
 * field when injectMembers runs. The static injectCameraUiSettings performs the same assignment
 * for a value the caller already holds, with no provider involved.
 */
package io.gallero.sdk.ui.view.base;

import javax.inject.Provider;

import io.gallero.sdk.ui.camera.CameraUiSettings;

import dagger.MembersInjector;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<CameraUiSettings> cameraUiSettingsProvider;

  public BaseFragment_MembersInjector(Provider<CameraUiSettings> cameraUiSettingsProvider) {
    this.cameraUiSettingsProvider = cameraUiSettingsProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<CameraUiSettings> cameraUiSettingsProvider) {
    return new BaseFragment_MembersInjector(cameraUiSettingsProvider);
  }

  public static void injectCameraUiSettings(BaseFragment instance, CameraUiSettings cameraUiSettings) {
    instance.cameraUiSettings = cameraUiSettings;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // The provider is asked once for each fragment that is injected.
    injectCameraUiSettings(instance, cameraUiSettingsProvider.get());
  }
}
