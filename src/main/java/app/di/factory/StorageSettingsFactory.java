/*
 * Supplies the OcrSettings returned by the module's getOcrSettings as a Provider.
 * DocumentProcessorFactory2 consumes these settings, and checkNotNullFromProvides rejects a null
 * value.
 */
package app.di.factory;

import ocr.OcrSettings;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class StorageSettingsFactory implements Provider<OcrSettings> {
  public final GalleroModule module;

  public StorageSettingsFactory(GalleroModule module) {
    this.module = module;
  }

  @Override
  public OcrSettings get() {
    return proxyProvideStorageSettings(module);
  }

  public static StorageSettingsFactory create(GalleroModule module) {
    return new StorageSettingsFactory(module);
  }

  public static OcrSettings proxyProvideStorageSettings(GalleroModule instance) {
    // Called again on every get(), with no caching in this factory.
    return Preconditions.checkNotNullFromProvides(instance.getOcrSettings());
  }
}
