/*
 * Supplies BlobFactory instances by pulling a BlobStoreStrategy, PreferenceStore and AssetManager
 * from their providers and passing them to GalleroModule.createBlobFactory. The instance get()
 * path and the static provideBlobFileStore path both end in the same module call. A component can
 * therefore either hold this provider or call the static method with ready values.
 */
package app.di.factory;

import android.content.res.AssetManager;

import app.blob.BlobFactory;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import config.ocr.PreferenceStore;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BlobFileStoreFactory implements Provider<BlobFactory> {
  public final GalleroModule module;

  public final Provider<BlobStoreStrategy> blobStoreStrategy;

  public final Provider<PreferenceStore> resourceLoader;

  public final Provider<AssetManager> assetManager;

  public BlobFileStoreFactory(GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategy,
      Provider<PreferenceStore> resourceLoader, Provider<AssetManager> assetManager) {
    this.module = module;
    this.blobStoreStrategy = blobStoreStrategy;
    this.resourceLoader = resourceLoader;
    this.assetManager = assetManager;
  }

  /**
   * Resolves all three dependencies on every call and keeps nothing, so each call gets whatever
   * shared or new instances the upstream providers return.
   */
  @Override
  public BlobFactory get() {
    return provideBlobFileStore(module, blobStoreStrategy.get(), resourceLoader.get(), assetManager.get());
  }

  public static BlobFileStoreFactory create(GalleroModule module,
      Provider<BlobStoreStrategy> blobStoreStrategy,
      Provider<PreferenceStore> resourceLoader, Provider<AssetManager> assetManager) {
    return new BlobFileStoreFactory(module, blobStoreStrategy, resourceLoader, assetManager);
  }

  /**
   * A null from the module throws NullPointerException instead of reaching callers.
   */
  public static BlobFactory provideBlobFileStore(GalleroModule instance,
      BlobStoreStrategy blobStoreStrategy, PreferenceStore resourceLoader,
      AssetManager assetManager) {
    return Preconditions.checkNotNullFromProvides(instance.createBlobFactory(blobStoreStrategy, resourceLoader, assetManager));
  }
}
