package app.di.factory;

import android.content.res.AssetManager;

import app.blob.BlobFactory;
import inject.ValueSupplier;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import preferences.PreferenceStore;
import support.NonNullChecks;

/**
 * Produces a new BlobFactory per get(), resolving the strategy, preference store and asset manager
 * each time.
 */
public final class BlobFileStoreFactory implements ValueSupplier<BlobFactory> {
  public final GalleroModule module;

  public final ValueSupplier<BlobStoreStrategy> blobStoreStrategy;

  public final ValueSupplier<PreferenceStore> resourceLoader;

  public final ValueSupplier<AssetManager> assetManager;

  public BlobFileStoreFactory(GalleroModule module,
      ValueSupplier<BlobStoreStrategy> blobStoreStrategy,
      ValueSupplier<PreferenceStore> resourceLoader, ValueSupplier<AssetManager> assetManager) {
    this.module = module;
    this.blobStoreStrategy = blobStoreStrategy;
    this.resourceLoader = resourceLoader;
    this.assetManager = assetManager;
  }

  @Override
  public BlobFactory get() {
    return provideBlobFileStore(module, blobStoreStrategy.get(), resourceLoader.get(), assetManager.get());
  }

  public static BlobFileStoreFactory create(GalleroModule module,
      ValueSupplier<BlobStoreStrategy> blobStoreStrategy,
      ValueSupplier<PreferenceStore> resourceLoader, ValueSupplier<AssetManager> assetManager) {
    return new BlobFileStoreFactory(module, blobStoreStrategy, resourceLoader, assetManager);
  }

  /**
   * Static form used by the component's direct accessor. A null from createBlobFactory is
   * rejected.
   */
  public static BlobFactory provideBlobFileStore(GalleroModule instance,
      BlobStoreStrategy blobStoreStrategy, PreferenceStore resourceLoader,
      AssetManager assetManager) {
    return NonNullChecks.checkNotNullFromProvides(instance.createBlobFactory(blobStoreStrategy, resourceLoader, assetManager));
  }
}
