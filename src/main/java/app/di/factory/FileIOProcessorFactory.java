/*
 * Supplies the FileIOProcessor that StorageModule creates. It needs no other dependency, so get()
 * just forwards the held module to the static method.
 */
package app.di.factory;

import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileIOProcessorFactory implements Provider<FileIOProcessor> {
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
   * A null from the module raises NullPointerException; the component caches the result through
   * DoubleCheck.
   */
  public static FileIOProcessor provideFileIOProcessor(StorageModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createFileIOProcessor$rtu_ui_bundle_release());
  }
}
