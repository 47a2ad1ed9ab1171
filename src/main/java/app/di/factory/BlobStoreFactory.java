/*
 * Supplies BlobManager instances built by GalleroModule.createBlobManager from a
 * BlobStoreStrategy, an AssetManager and a BlobFactory. The BlobFactory comes through its own
 * provider, so each BlobManager also drives that provider's chain, which is BlobFileStoreFactory
 * in the component.
 */
package app.di.factory;

import android.content.res.AssetManager;

import app.blob.BlobFactory;
import app.blob.BlobManager;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlobStoreFactory implements Provider<BlobManager> {
  public final GalleroModule module;

  public final Provider<BlobStoreStrategy> blobStoreStrategy;

  public final Provider<AssetManager> assetManager;

  /**
   * Resolved on every get(); with an uncached upstream provider, each BlobManager receives its own
   * BlobFactory.
   */
  public final Provider<BlobFactory> blobFactory;

  public BlobStoreFactory(GalleroModule module, Provider<BlobStoreStrategy> blobStoreStrategy,
      Provider<AssetManager> assetManager, Provider<BlobFactory> blobFactory) {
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
      Provider<BlobStoreStrategy> blobStoreStrategy,
      Provider<AssetManager> assetManager, Provider<BlobFactory> blobFactory) {
    return new BlobStoreFactory(module, blobStoreStrategy, assetManager, blobFactory);
  }

  /**
   * Throws NullPointerException when the module method returns null instead of handing null on.
   */
  public static BlobManager provideBlobStore(GalleroModule instance,
      BlobStoreStrategy blobStoreStrategy, AssetManager assetManager, BlobFactory blobFactory) {
    return Preconditions.checkNotNullFromProvides(instance.createBlobManager(blobStoreStrategy, assetManager, blobFactory));
  }
}
