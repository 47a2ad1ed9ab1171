package app.di.factory;

import io.gallero.sdk.ui.result.ResultStorage;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

/**
 * Supplies the ResultStorage from module.getMedicalCertStorage.
 */
public final class ImportResultStorageFactory implements ValueSupplier<ResultStorage<Object>> {
  public final GalleroModule module;

  public ImportResultStorageFactory(GalleroModule module) {
    this.module = module;
  }

  public static ImportResultStorageFactory create(GalleroModule module) {
    return new ImportResultStorageFactory(module);
  }

  /**
   * The module's result is passed through NonNullChecks.requireNonNull. Each call asks the module
   * again.
   */
  public static ResultStorage<Object> provideImportResultStorage(GalleroModule module) {
    return NonNullChecks.requireNonNull(module.getMedicalCertStorage());
  }

  @Override
  public ResultStorage<Object> get() {
    return provideImportResultStorage(module);
  }
}
