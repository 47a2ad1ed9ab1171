package app.di.factory;

import inject.ValueSupplier;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import support.NonNullChecks;

/**
 * A new FileIOProcessor per get(). The component memoizes this supplier so file I/O shares one
 * instance.
 */
public final class FileIOProcessorFactory implements ValueSupplier<FileIOProcessor> {
  public final StorageModule storageModule;

  public FileIOProcessorFactory(StorageModule storageModule) {
    this.storageModule = storageModule;
  }

  @Override
  public FileIOProcessor get() {
    return provideFileIOProcessor(storageModule);
  }

  public static FileIOProcessorFactory create(StorageModule storageModule) {
    return new FileIOProcessorFactory(storageModule);
  }

  /**
   * Fails if the storage module returns null.
   */
  public static FileIOProcessor provideFileIOProcessor(StorageModule instance) {
    return NonNullChecks.checkNotNullFromProvides(instance.createFileIOProcessor());
  }
}
