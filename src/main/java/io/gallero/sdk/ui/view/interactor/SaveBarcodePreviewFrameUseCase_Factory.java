/*
 * Creates SaveBarcodePreviewFrameUseCase objects from two providers, one for a BarcodeFileStorage
 * and one for an ImageFileIOProcessor. create stores the providers. Each get reads one value from
 * each provider, storage first, and passes both to newInstance, which always constructs a new use
 * case. Whether two use cases share a storage or processor depends only on the providers'
 * bindings.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;

public final class SaveBarcodePreviewFrameUseCase_Factory implements Provider {
  private final Provider<BarcodeFileStorage> barcodeFileStorageProvider;

  private final Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveBarcodePreviewFrameUseCase_Factory(
      Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  public static SaveBarcodePreviewFrameUseCase_Factory create(
      Provider<BarcodeFileStorage> barcodeFileStorageProvider,
      Provider<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveBarcodePreviewFrameUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }

  /**
   * The argument order here, storage then processor, matches the use case's constructor. Both are
   * passed through unchanged.
   */
  public static SaveBarcodePreviewFrameUseCase newInstance(BarcodeFileStorage barcodeFileStorage,
      ImageFileIOProcessor imageFileIOProcessor) {
    return new SaveBarcodePreviewFrameUseCase(barcodeFileStorage, imageFileIOProcessor);
  }

  @Override
  public SaveBarcodePreviewFrameUseCase get() {
    // Storage is read before the processor, and each provider is called once per get.
    return newInstance(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }
}
