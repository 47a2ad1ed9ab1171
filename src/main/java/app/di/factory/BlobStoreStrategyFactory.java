package app.di.factory;

import android.app.Application;
import android.content.SharedPreferences;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import support.NonNullChecks;

/**
 * A new BlobStoreStrategy per get(), built from the application and shared preferences.
 */
public final class BlobStoreStrategyFactory implements ValueSupplier<BlobStoreStrategy> {
  public final GalleroModule module;

  public final ValueSupplier<Application> application;

  public final ValueSupplier<SharedPreferences> sharedPreferences;

  public BlobStoreStrategyFactory(GalleroModule module,
      ValueSupplier<Application> application,
      ValueSupplier<SharedPreferences> sharedPreferences) {
    this.module = module;
    this.application = application;
    this.sharedPreferences = sharedPreferences;
  }

  @Override
  public BlobStoreStrategy get() {
    return provideBlobStoreStrategy(module, application.get(), sharedPreferences.get());
  }

  public static BlobStoreStrategyFactory create(GalleroModule module,
      ValueSupplier<Application> application,
      ValueSupplier<SharedPreferences> sharedPreferences) {
    return new BlobStoreStrategyFactory(module, application, sharedPreferences);
  }

  /**
   * Static form used by the component's direct calls. A null from createBlobStoreStrategy is
   * rejected.
   */
  public static BlobStoreStrategy provideBlobStoreStrategy(GalleroModule instance,
      Application application, SharedPreferences sharedPreferences) {
    return NonNullChecks.checkNotNullFromProvides(instance.createBlobStoreStrategy(application, sharedPreferences));
  }
}
