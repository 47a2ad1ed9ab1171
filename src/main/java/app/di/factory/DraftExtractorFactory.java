package app.di.factory;

import inject.ValueSupplier;
import ocr.PdfRenderer2;
import binarizer.ImageBinarizerSource;
import support.NonNullChecks;

/**
 * Supplies the bitmap binarizer. A new one is made per get(), from a newly resolved binarizer
 * source.
 */
public final class DraftExtractorFactory implements ValueSupplier<PdfRenderer2.BitmapBinarizer> {
  public final GalleroModule module;

  public final ValueSupplier<ImageBinarizerSource> imageBinarizerSource;

  public DraftExtractorFactory(GalleroModule module,
      ValueSupplier<ImageBinarizerSource> imageBinarizerSource) {
    this.module = module;
    this.imageBinarizerSource = imageBinarizerSource;
  }

  @Override
  public PdfRenderer2.BitmapBinarizer get() {
    return provideDraftExtractor(module, imageBinarizerSource.get());
  }

  public static DraftExtractorFactory create(GalleroModule module,
      ValueSupplier<ImageBinarizerSource> imageBinarizerSource) {
    return new DraftExtractorFactory(module, imageBinarizerSource);
  }

  /**
   * Rejects a null result from the module's provideBitmapBinarizer.
   */
  public static PdfRenderer2.BitmapBinarizer provideDraftExtractor(GalleroModule instance,
      ImageBinarizerSource imageBinarizerSource) {
    return NonNullChecks.checkNotNullFromProvides(instance.provideBitmapBinarizer(imageBinarizerSource));
  }
}
