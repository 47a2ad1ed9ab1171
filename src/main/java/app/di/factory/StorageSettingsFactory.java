package app.di.factory;

import ocr.OcrSettings;

/**
 * Supplies OcrSettings from the module. It has no dependencies, and each get() asks the module
 * again.
 */
public final class StorageSettingsFactory implements dg.a_2<OcrSettings> {
  public final SdkModule module;

  public StorageSettingsFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public OcrSettings get() {
    return proxyProvideStorageSettings(module);
  }

  public static StorageSettingsFactory create(SdkModule module) {
    return new StorageSettingsFactory(module);
  }

  public static OcrSettings proxyProvideStorageSettings(SdkModule instance) {
    return yb.e_2.e(instance.getOcrSettings());
  }
}
