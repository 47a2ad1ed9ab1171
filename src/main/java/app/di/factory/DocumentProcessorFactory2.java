package app.di.factory;

import app.blob.BlobManager;
import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import ocr.OcrSettings;
import ocr.PdfRenderer2;
import ocrcompose.OcrComposer;

/**
 * Provider for the OCR composer. storeProvider supplies the PdfRenderer2, storageProvider the
 * OcrSettings, and documentProvider the BlobManager.
 */
public final class DocumentProcessorFactory2 implements dg.a_2<OcrComposer> {
  public final SdkModule module;

  public final dg.a_2<BlobManager> documentProvider;

  public final dg.a_2<PdfRenderer2> storeProvider;

  public final dg.a_2<SimpleComposer> composerProvider;

  public final dg.a_2<SapManager> sapProvider;

  public final dg.a_2<OcrSettings> storageProvider;

  public DocumentProcessorFactory2(SdkModule module,
      dg.a_2<BlobManager> documentProvider, dg.a_2<PdfRenderer2> storeProvider, dg.a_2<SimpleComposer> composerProvider, dg.a_2<SapManager> sapProvider, dg.a_2<OcrSettings> storageProvider) {
    this.module = module;
    this.documentProvider = documentProvider;
    this.storeProvider = storeProvider;
    this.composerProvider = composerProvider;
    this.sapProvider = sapProvider;
    this.storageProvider = storageProvider;
  }

  @Override
  public OcrComposer get() {
    // On each get() the five providers run left to right and the module is called again; nothing
    // is cached.
    return proxyProvideDocumentProcessor(module, documentProvider.get(), storeProvider.get(), composerProvider.get(), sapProvider.get(), storageProvider.get());
  }

  public static DocumentProcessorFactory2 create(SdkModule module,
      dg.a_2<BlobManager> documentProvider, dg.a_2<PdfRenderer2> storeProvider, dg.a_2<SimpleComposer> composerProvider, dg.a_2<SapManager> sapProvider, dg.a_2<OcrSettings> storageProvider) {
    return new DocumentProcessorFactory2(module, documentProvider, storeProvider, composerProvider, sapProvider, storageProvider);
  }

  /**
   * Argument order follows createPdfOcrProcessor: blob manager, renderer, composer, SAP manager,
   * OCR settings.
   */
  public static OcrComposer proxyProvideDocumentProcessor(SdkModule instance,
      BlobManager blobManager, PdfRenderer2 pdfRenderer, SimpleComposer composer, SapManager manager, OcrSettings ocrSettings) {
    return yb.e_2.e(instance
        .createPdfOcrProcessor(blobManager, pdfRenderer, composer, manager, ocrSettings));
  }
}
