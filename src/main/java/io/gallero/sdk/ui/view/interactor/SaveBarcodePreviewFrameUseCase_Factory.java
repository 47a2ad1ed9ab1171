package io.gallero.sdk.ui.view.interactor;

import provision.ValueSupplier;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;

/**
 * Supplies a new SaveBarcodePreviewFrameUseCase on each get call from two suppliers, one for
 * barcode file storage and one for image file IO; nothing is cached.
 */
public final class SaveBarcodePreviewFrameUseCase_Factory implements ValueSupplier {
  private final ValueSupplier<BarcodeFileStorage> barcodeFileStorageProvider;

  private final ValueSupplier<ImageFileIOProcessor> imageFileIOProcessorProvider;

  public SaveBarcodePreviewFrameUseCase_Factory(
      ValueSupplier<BarcodeFileStorage> barcodeFileStorageProvider,
      ValueSupplier<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    this.barcodeFileStorageProvider = barcodeFileStorageProvider;
    this.imageFileIOProcessorProvider = imageFileIOProcessorProvider;
  }

  public static SaveBarcodePreviewFrameUseCase_Factory create(
      ValueSupplier<BarcodeFileStorage> barcodeFileStorageProvider,
      ValueSupplier<ImageFileIOProcessor> imageFileIOProcessorProvider) {
    return new SaveBarcodePreviewFrameUseCase_Factory(barcodeFileStorageProvider, imageFileIOProcessorProvider);
  }

  /**
   * Argument order, storage then IO processor, matches the use-case constructor; both parameter
   * types are different, so a swap fails at compile time.
   */
  public static SaveBarcodePreviewFrameUseCase newInstance(BarcodeFileStorage barcodeFileStorage,
      ImageFileIOProcessor imageFileIOProcessor) {
    return new SaveBarcodePreviewFrameUseCase(barcodeFileStorage, imageFileIOProcessor);
  }

  /**
   * The storage supplier is asked before the image IO supplier.
   */
  @Override
  public SaveBarcodePreviewFrameUseCase get() {
    return newInstance(barcodeFileStorageProvider.get(), imageFileIOProcessorProvider.get());
  }
}
