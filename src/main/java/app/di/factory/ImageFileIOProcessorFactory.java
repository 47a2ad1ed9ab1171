package app.di.factory;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import support.NonNullChecks;

/**
 * Wraps a file I/O processor for image files; the file I/O supplier is resolved on each get().
 */
public final class ImageFileIOProcessorFactory implements ValueSupplier<ImageFileIOProcessor> {
  public final StorageModule storageModule;

  public final ValueSupplier<FileIOProcessor> fileIOProcessor;

  public ImageFileIOProcessorFactory(StorageModule storageModule,
      ValueSupplier<FileIOProcessor> fileIOProcessor) {
    this.storageModule = storageModule;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public ImageFileIOProcessor get() {
    return provideImageFileIOProcessor(storageModule, fileIOProcessor.get());
  }

  public static ImageFileIOProcessorFactory create(StorageModule storageModule,
      ValueSupplier<FileIOProcessor> fileIOProcessor) {
    return new ImageFileIOProcessorFactory(storageModule, fileIOProcessor);
  }

  /**
   * Rejects a null result from the storage module.
   */
  public static ImageFileIOProcessor provideImageFileIOProcessor(StorageModule instance,
      FileIOProcessor fileIOProcessor) {
    return NonNullChecks.checkNotNullFromProvides(instance.createImageFileIOProcessor(fileIOProcessor));
  }
}
