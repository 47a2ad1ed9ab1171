/*
 * Exposes the module's CameraUiSettings through a static method that rejects a null value with
 * NullPointerException.
 */
package app.di.factory;

import io.gallero.sdk.ui.camera.CameraUiSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class CameraUiSettingsFactory {
  public static CameraUiSettings provideCameraUiSettings(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.getCameraUiSettings());
  }
}
