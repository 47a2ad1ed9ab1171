/*
 * Creates SaveBarcodeTakenPictureUseCase objects from a BarcodeFileStorage provider and an
 * ImageFileIOProcessor provider. The providers are kept from construction. Each get call reads one
 * value from each, storage first, and passes them to newInstance, which always builds a new use
 * case. Sharing of the underlying storage between use cases is decided by the providers, not here.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;

public final class SaveBarcodeTakenPictureUseCase_Factory implements Provider {
  private final Provider<BarcodeFileStorage> barcodeFileStorageProvider;

  private final Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveBarcodeTakenPictureUseCase_Factory(
      Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  public static SaveBarcodeTakenPictureUseCase_Factory create(
      Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveBarcodeTakenPictureUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }

  /**
   * Direct construction path for callers holding both dependencies. The order must match the use
   * case constructor: storage, then processor.
   */
  public static SaveBarcodeTakenPictureUseCase newInstance(BarcodeFileStorage barcodeFileStorage,
      ImageFileIOProcessor imageFileIOProcessor) {
    return new SaveBarcodeTakenPictureUseCase(barcodeFileStorage, imageFileIOProcessor);
  }

  @Override
  public SaveBarcodeTakenPictureUseCase get() {
    // Each provider is asked once per call, in the same order as the parameters above.
    return newInstance(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }
}
