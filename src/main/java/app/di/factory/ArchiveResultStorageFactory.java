package app.di.factory;

import io.gallero.sdk.ui.result.ResultStorage;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

/**
 * Supplies the ResultStorage from module.getGenericDocumentStorage.
 */
public final class ArchiveResultStorageFactory implements ValueSupplier<ResultStorage<Object>> {
  public final GalleroModule module;

  public ArchiveResultStorageFactory(GalleroModule module) {
    this.module = module;
  }

  public static ArchiveResultStorageFactory create(GalleroModule module) {
    return new ArchiveResultStorageFactory(module);
  }

  /**
   * The module's result is passed through NonNullChecks.requireNonNull. Each call asks the module
   * again.
   */
  public static ResultStorage<Object> provideArchiveResultStorage(GalleroModule module) {
    return NonNullChecks.requireNonNull(module.getGenericDocumentStorage());
  }

  @Override
  public ResultStorage<Object> get() {
    return provideArchiveResultStorage(module);
  }
}
