/*
 * Supplies a JpegComposer built by module.createJpegComposer from a DocumentStoreStrategy and a
 * PageFileStorage. The Provider form fetches both dependencies on every get() and then goes
 * through the same static path, so a null composer is rejected either way.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class JpegComposerFactory implements Provider<JpegComposer> {
  public final GalleroModule module;

  /**
   * DocumentStoreStrategyFactory implements this Provider type and can fill this slot.
   */
  public final Provider<DocumentStoreStrategy> strategyProvider;

  public final Provider<PageFileStorage> storageProvider;

  public JpegComposerFactory(
      GalleroModule module,
      Provider<DocumentStoreStrategy> strategyProvider,
      Provider<PageFileStorage> storageProvider) {
    this.module = module;
    this.strategyProvider = strategyProvider;
    this.storageProvider = storageProvider;
  }

  public static JpegComposerFactory create(
      GalleroModule module,
      Provider<DocumentStoreStrategy> strategyProvider,
      Provider<PageFileStorage> storageProvider) {
    return new JpegComposerFactory(module, strategyProvider, storageProvider);
  }

  public static JpegComposer provideJpegComposer(
      GalleroModule module,
      DocumentStoreStrategy strategy,
      PageFileStorage storage) {
    return Preconditions.checkNotNullFromProvides(module.createJpegComposer(strategy, storage));
  }

  @Override
  public JpegComposer get() {
    // The strategy provider is queried before the storage provider, since arguments are evaluated
    // left to right.
    return provideJpegComposer(
        module,
        strategyProvider.get(),
        storageProvider.get());
  }
}
