/*
 * Supplies a ResultStorage<Object> from module.createMedicalCertStorage, either via a static call
 * or via a Provider whose get() repeats that call.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ImportResultStorageFactory implements Provider<ResultStorage<Object>> {
  public final GalleroModule module;

  public ImportResultStorageFactory(GalleroModule module) {
    this.module = module;
  }

  public static ImportResultStorageFactory create(GalleroModule module) {
    return new ImportResultStorageFactory(module);
  }

  /**
   * A null storage from the module raises NullPointerException.
   */
  public static ResultStorage<Object> provideImportResultStorage(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.createMedicalCertStorage());
  }

  @Override
  public ResultStorage<Object> get() {
    return provideImportResultStorage(module);
  }
}
