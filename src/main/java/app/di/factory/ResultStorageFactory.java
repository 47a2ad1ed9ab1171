/*
 * Supplies a ResultStorage<Object> from module.createCheckResultStorage, either through a static
 * call or through a Provider whose get() repeats it.
 */
package app.di.factory;

import io.gallero.sdk.ui.result.ResultStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class ResultStorageFactory implements Provider<ResultStorage<Object>> {
  public final GalleroModule module;

  public ResultStorageFactory(GalleroModule module) {
    this.module = module;
  }

  public static ResultStorageFactory create(GalleroModule module) {
    return new ResultStorageFactory(module);
  }

  /**
   * A null storage from the module raises NullPointerException.
   */
  public static ResultStorage<Object> provideResultStorage(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.createCheckResultStorage());
  }

  @Override
  public ResultStorage<Object> get() {
    return provideResultStorage(module);
  }
}
