/*
 * Supplies an OcrComposer as a Provider. On each get() it pulls one value from each of five
 * dependency providers, a BlobManager, a PdfRenderer2, a SimpleComposer, a SapManager and an
 * OcrSettings, and passes them to the module's createPdfOcrProcessor. The static create builds the
 * factory from the same six inputs as the constructor. The static proxy lets callers reach the
 * module method directly with ready values.
 */
package app.di.factory;

import app.blob.BlobManager;
import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import ocr.OcrSettings;
import ocr.PdfRenderer2;
import ocrcompose.OcrComposer;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentProcessorFactory2 implements Provider<OcrComposer> {
  public final GalleroModule module;

  public final Provider<BlobManager> documentProvider;

  public final Provider<PdfRenderer2> storeProvider;

  public final Provider<SimpleComposer> composerProvider;

  public final Provider<SapManager> sapProvider;

  public final Provider<OcrSettings> storageProvider;

  public DocumentProcessorFactory2(GalleroModule module,
      Provider<BlobManager> documentProvider, Provider<PdfRenderer2> storeProvider, Provider<SimpleComposer> composerProvider, Provider<SapManager> sapProvider, Provider<OcrSettings> storageProvider) {
    this.module = module;
    this.documentProvider = documentProvider;
    this.storeProvider = storeProvider;
    this.composerProvider = composerProvider;
    this.sapProvider = sapProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public OcrComposer get() {
    // Java evaluates the arguments left to right, so the providers are asked in field order,
    // documentProvider first. If one throws, the later providers are never asked and the module
    // method never runs.
    return proxyProvideDocumentProcessor(module, documentProvider.get(), storeProvider.get(), composerProvider.get(), sapProvider.get(), storageProvider.get());
  }

  public static DocumentProcessorFactory2 create(GalleroModule module,
      Provider<BlobManager> documentProvider, Provider<PdfRenderer2> storeProvider, Provider<SimpleComposer> composerProvider, Provider<SapManager> sapProvider, Provider<OcrSettings> storageProvider) {
    return new DocumentProcessorFactory2(module, documentProvider, storeProvider, composerProvider, sapProvider, storageProvider);
  }

  /**
   * Parameter order must match createPdfOcrProcessor's. A null return from the module becomes a
   * NullPointerException from checkNotNullFromProvides rather than a null OcrComposer.
   */
  public static OcrComposer proxyProvideDocumentProcessor(GalleroModule instance,
      BlobManager blobManager, PdfRenderer2 pdfRenderer, SimpleComposer composer, SapManager manager, OcrSettings ocrSettings) {
    return Preconditions.checkNotNullFromProvides(instance
        .createPdfOcrProcessor(blobManager, pdfRenderer, composer, manager, ocrSettings));
  }
}
