package app.di.factory;

import io.gallero.sdk.ui.camera.CameraUiSettings;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

public final class CameraUiSettingsFactory implements ValueSupplier<CameraUiSettings> {
  /**
   * Returns the module's CameraUiSettings after NonNullChecks.requireNonNull.
   */
  public static CameraUiSettings provideCameraUiSettings(GalleroModule module) {
    return NonNullChecks.requireNonNull(module.getCameraUiSettings());
  }
}
