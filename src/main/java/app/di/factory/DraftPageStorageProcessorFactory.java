/*
 * Supplies a DraftPageStorageProcessor assembled by module.createDraftPageStorageProcessor from
 * six dependencies: contour detector, draft page storage, page storage, page storage settings,
 * image processor and image file IO processor. The instance form keeps one Provider per dependency
 * and resolves all six afresh on each get(), so nothing is shared between calls unless those
 * providers share it. The static provide method serves callers that already hold the six values.
 */
package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.DraftPageStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.ImageProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class DraftPageStorageProcessorFactory implements
    Provider<DraftPageStorageProcessor> {
  /**
   * Module that performs the construction; the six provider fields only feed it.
   */
  public final GalleroModule module;

  public final Provider<ContourDetector> contourDetectorProvider;

  public final Provider<DraftPageStorage> draftStorageProvider;

  /**
   * PageStorageFactory implements Provider<PageStorage> and can fill this slot.
   */
  public final Provider<PageStorage> pageStorageProvider;

  /**
   * PageStorageSettingsFactory implements Provider<PageStorageSettings> and can fill this slot.
   */
  public final Provider<PageStorageSettings> settingsProvider;

  public final Provider<ImageProcessor> imageProcessorProvider;

  public final Provider<ImageFileIOProcessor> imageFileIOProvider;

  public DraftPageStorageProcessorFactory(GalleroModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<DraftPageStorage> draftStorageProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> settingsProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<ImageFileIOProcessor> imageFileIOProvider) {
    this.module = module;
    this.contourDetectorProvider = contourDetectorProvider;
    this.draftStorageProvider = draftStorageProvider;
    this.pageStorageProvider = pageStorageProvider;
    this.settingsProvider = settingsProvider;
    this.imageProcessorProvider = imageProcessorProvider;
    this.imageFileIOProvider = imageFileIOProvider;
  }

  public static DraftPageStorageProcessorFactory create(GalleroModule module,
      Provider<ContourDetector> contourDetectorProvider,
      Provider<DraftPageStorage> draftStorageProvider,
      Provider<PageStorage> pageStorageProvider,
      Provider<PageStorageSettings> settingsProvider,
      Provider<ImageProcessor> imageProcessorProvider,
      Provider<ImageFileIOProcessor> imageFileIOProvider) {
    // Arguments go to the constructor in the same order as the parameters; each has a distinct
    // Provider type, so type checking catches a swapped pair.
    return new DraftPageStorageProcessorFactory(module, contourDetectorProvider, draftStorageProvider, pageStorageProvider, settingsProvider, imageProcessorProvider, imageFileIOProvider);
  }

  public static DraftPageStorageProcessor provideDraftPageStorageProcessor(
      GalleroModule module,
      ContourDetector contourDetector,
      DraftPageStorage draftStorage,
      PageStorage pageStorage,
      PageStorageSettings settings,
      ImageProcessor imageProcessor,
      ImageFileIOProcessor imageFileIOProcessor) {
    // The module gets the six values in parameter order; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createDraftPageStorageProcessor(contourDetector, draftStorage, pageStorage, settings, imageProcessor, imageFileIOProcessor));
  }

  @Override
  public DraftPageStorageProcessor get() {
    // Providers are called left to right, so if an earlier one throws, the later ones are never
    // queried.
    return provideDraftPageStorageProcessor(
        module,
        contourDetectorProvider.get(),
        draftStorageProvider.get(),
        pageStorageProvider.get(),
        settingsProvider.get(),
        imageProcessorProvider.get(),
        imageFileIOProvider.get());
  }
}
