/*
 * Supplies a PdfRenderer2.BitmapBinarizer by handing a BitmapBinarizerImpl to
 * GalleroModule.provideBitmapBinarizer and rejecting a null result.
 */
package app.di.factory;

import ocr.PdfRenderer2;
import app.binarizer.BitmapBinarizerImpl;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftExtractorFactory implements Provider<PdfRenderer2.BitmapBinarizer> {
  public final GalleroModule module;

  public final Provider<BitmapBinarizerImpl> imageBinarizerSource;

  public DraftExtractorFactory(GalleroModule module,
      Provider<BitmapBinarizerImpl> imageBinarizerSource) {
    this.module = module;
    this.imageBinarizerSource = imageBinarizerSource;
  }

  /**
   * Asks the source provider for a BitmapBinarizerImpl on every call. In the component that source
   * is not wrapped in a caching provider, though it is built over the singleton ImageProcessor.
   */
  @Override
  public PdfRenderer2.BitmapBinarizer get() {
    return provideDraftExtractor(module, imageBinarizerSource.get());
  }

  public static DraftExtractorFactory create(GalleroModule module,
      Provider<BitmapBinarizerImpl> imageBinarizerSource) {
    return new DraftExtractorFactory(module, imageBinarizerSource);
  }

  public static PdfRenderer2.BitmapBinarizer provideDraftExtractor(GalleroModule instance,
      BitmapBinarizerImpl imageBinarizerSource) {
    return Preconditions.checkNotNullFromProvides(instance.provideBitmapBinarizer(imageBinarizerSource));
  }
}
