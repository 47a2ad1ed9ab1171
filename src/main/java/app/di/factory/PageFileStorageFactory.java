/*
 * Supplies a PageFileStorage built by the StorageModule, not the GalleroModule, from a page
 * storage processor, a page storage and a file IO processor. The Provider form resolves all three
 * on every get() and passes them, in that order, to
 * module.createPageFileStorage$rtu_ui_bundle_release.
 */
package app.di.factory;

import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class PageFileStorageFactory implements Provider<PageFileStorage> {
  public final StorageModule module;

  public final Provider<PageStorageProcessor> processorProvider;

  /**
   * PageStorageFactory implements Provider<PageStorage> and can fill this slot.
   */
  public final Provider<PageStorage> storageProvider;

  public final Provider<FileIOProcessor> fileIOProvider;

  public PageFileStorageFactory(
      StorageModule module,
      Provider<PageStorageProcessor> processorProvider,
      Provider<PageStorage> storageProvider,
      Provider<FileIOProcessor> fileIOProvider) {
    this.module = module;
    this.processorProvider = processorProvider;
    this.storageProvider = storageProvider;
    this.fileIOProvider = fileIOProvider;
  }

  public static PageFileStorageFactory create(
      StorageModule module,
      Provider<PageStorageProcessor> processorProvider,
      Provider<PageStorage> storageProvider,
      Provider<FileIOProcessor> fileIOProvider) {
    return new PageFileStorageFactory(module, processorProvider, storageProvider, fileIOProvider);
  }

  public static PageFileStorage providePageFileStorage(
      StorageModule module,
      PageStorageProcessor processor,
      PageStorage storage,
      FileIOProcessor fileIO) {
    // The suffixed method name must match the module's declaration exactly; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        module.createPageFileStorage$rtu_ui_bundle_release(processor, storage, fileIO));
  }

  @Override
  public PageFileStorage get() {
    // Providers are queried left to right; if one throws, the later ones are not called.
    return providePageFileStorage(
        module,
        processorProvider.get(),
        storageProvider.get(),
        fileIOProvider.get());
  }
}
