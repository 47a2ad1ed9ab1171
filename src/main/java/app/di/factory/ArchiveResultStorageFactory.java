/*
 * Supplies a ResultStorage<Object> built by module.createGenericDocumentStorage, either through
 * the static provide method or through a Provider instance whose get() delegates to it.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ArchiveResultStorageFactory implements Provider<ResultStorage<Object>> {
  public final GalleroModule module;

  public ArchiveResultStorageFactory(GalleroModule module) {
    this.module = module;
  }

  public static ArchiveResultStorageFactory create(GalleroModule module) {
    return new ArchiveResultStorageFactory(module);
  }

  /**
   * Each call asks the module again, and a null from the module becomes a NullPointerException
   * here.
   */
  public static ResultStorage<Object> provideArchiveResultStorage(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.createGenericDocumentStorage());
  }

  @Override
  public ResultStorage<Object> get() {
    return provideArchiveResultStorage(module);
  }
}
