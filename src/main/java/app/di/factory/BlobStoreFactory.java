package app.di.factory;

import android.content.res.AssetManager;

import app.blob.BlobFactory;
import app.blob.BlobManager;
import inject.ValueSupplier;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import support.NonNullChecks;

/**
 * Builds a BlobManager from a strategy, assets and a blob factory. Every get() resolves each
 * dependency again, so the blob factory is also new unless its supplier caches.
 */
public final class BlobStoreFactory implements ValueSupplier<BlobManager> {
  public final GalleroModule module;

  public final ValueSupplier<BlobStoreStrategy> blobStoreStrategy;

  public final ValueSupplier<AssetManager> assetManager;

  public final ValueSupplier<BlobFactory> blobFactory;

  public BlobStoreFactory(GalleroModule module, ValueSupplier<BlobStoreStrategy> blobStoreStrategy,
      ValueSupplier<AssetManager> assetManager, ValueSupplier<BlobFactory> blobFactory) {
    this.module = module;
    this.blobStoreStrategy = blobStoreStrategy;
    this.assetManager = assetManager;
    this.blobFactory = blobFactory;
  }

  @Override
  public BlobManager get() {
    return provideBlobStore(module, blobStoreStrategy.get(), assetManager.get(), blobFactory.get());
  }

  public static BlobStoreFactory create(GalleroModule module,
      ValueSupplier<BlobStoreStrategy> blobStoreStrategy,
      ValueSupplier<AssetManager> assetManager, ValueSupplier<BlobFactory> blobFactory) {
    return new BlobStoreFactory(module, blobStoreStrategy, assetManager, blobFactory);
  }

  /**
   * Static form used by the accessors. A null from createBlobManager is rejected.
   */
  public static BlobManager provideBlobStore(GalleroModule instance,
      BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    return NonNullChecks.checkNotNullFromProvides(instance.createBlobManager(blobStoreStrategy, assetManager, blobFactory));
  }
}
