/*
 * Supplies an ImageFileIOProcessor that StorageModule layers over a FileIOProcessor taken from the
 * given provider at each get() call.
 */
package app.di.factory;

import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ImageFileIOProcessorFactory implements Provider<ImageFileIOProcessor> {
  public final StorageModule storageModule;

  /**
   * In the component this is the DoubleCheck-wrapped FileIOProcessor, so image file I/O and the
   * file storages share one underlying FileIOProcessor.
   */
  public final Provider<FileIOProcessor> fileIOProcessor;

  public ImageFileIOProcessorFactory(StorageModule storageModule,
      Provider<FileIOProcessor> fileIOProcessor) {
    this.storageModule = storageModule;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public ImageFileIOProcessor get() {
    return provideImageFileIOProcessor(storageModule, fileIOProcessor.get());
  }

  public static ImageFileIOProcessorFactory create(StorageModule storageModule,
      Provider<FileIOProcessor> fileIOProcessor) {
    return new ImageFileIOProcessorFactory(storageModule, fileIOProcessor);
  }

  /**
   * A null module result is rejected with NullPointerException.
   */
  public static ImageFileIOProcessor provideImageFileIOProcessor(StorageModule instance,
      FileIOProcessor fileIOProcessor) {
    return Preconditions.checkNotNullFromProvides(instance.createImageFileIOProcessor$rtu_ui_bundle_release(fileIOProcessor));
  }
}
