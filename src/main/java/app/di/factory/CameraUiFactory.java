/*
 * Builds an OcrPdfService by forwarding eleven ready-made dependencies to
 * GalleroModule.createOcrPipeline. These range from the Context and SapManager through storage,
 * composing, OCR settings and binarizing helpers.
 */
package app.di.factory;

import android.content.Context;

import app.blob.BlobManager;
import app.ocr.OcrPdfService;
import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import ocr.OcrSettings;
import ocr.PdfRenderer2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CameraUiFactory {
  /**
   * Arguments are forwarded in the order they are declared. Adding or reordering a parameter has
   * to be mirrored in the module method and in the component's ocrPdfService call. A null result
   * throws NullPointerException.
   */
  public static OcrPdfService provideOcrPdfService(GalleroModule instance, Context context,
      SapManager sapManager, PdfRenderer2 pdfRenderer, DocumentStoreStrategy documentStoreStrategy,
      SimpleComposer simpleComposer, BlobStoreStrategy blobStoreStrategy,
      PageFileStorage pageFileStorage, FileIOProcessor fileIOProcessor, OcrSettings ocrSettings,
      PdfRenderer2.BitmapBinarizer bitmapBinarizer, BlobManager blobManager) {
    return Preconditions.checkNotNullFromProvides(instance.createOcrPipeline(context, sapManager, pdfRenderer, documentStoreStrategy, simpleComposer, blobStoreStrategy, pageFileStorage, fileIOProcessor, ocrSettings, bitmapBinarizer, blobManager));
  }
}
