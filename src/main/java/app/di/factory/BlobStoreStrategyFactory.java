/*
 * Supplies BlobStoreStrategy objects created by GalleroModule.createBlobStoreStrategy from the
 * Application and SharedPreferences. Both inputs are read from their providers at each get(), and
 * this provider keeps no instance itself. Whether strategies are shared depends on an upstream
 * caching wrapper, and the component does not add one.
 */
package app.di.factory;

import android.app.Application;
import android.content.SharedPreferences;

import io.gallero.sdk.persistence.BlobStoreStrategy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlobStoreStrategyFactory implements Provider<BlobStoreStrategy> {
  public final GalleroModule module;

  public final Provider<Application> application;

  public final Provider<SharedPreferences> sharedPreferences;

  public BlobStoreStrategyFactory(GalleroModule module,
      Provider<Application> application,
      Provider<SharedPreferences> sharedPreferences) {
    this.module = module;
    this.application = application;
    this.sharedPreferences = sharedPreferences;
  }

  @Override
  public BlobStoreStrategy get() {
    return provideBlobStoreStrategy(module, application.get(), sharedPreferences.get());
  }

  public static BlobStoreStrategyFactory create(GalleroModule module,
      Provider<Application> application,
      Provider<SharedPreferences> sharedPreferences) {
    return new BlobStoreStrategyFactory(module, application, sharedPreferences);
  }

  /**
   * Static entry used by the component's direct accessors; a null result from the module raises
   * NullPointerException.
   */
  public static BlobStoreStrategy provideBlobStoreStrategy(GalleroModule instance,
      Application application, SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.createBlobStoreStrategy(application, sharedPreferences));
  }
}
