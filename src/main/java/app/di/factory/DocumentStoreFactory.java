package app.di.factory;

import io.gallero.sdk.docprocessing.compose.ComposerCache;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import ocr.PdfRenderer2;

/**
 * Named for a document store, it supplies the PdfRenderer2 built by createOcrPdfRenderer from six
 * dependencies.
 */
public final class DocumentStoreFactory implements dg.a_2<PdfRenderer2> {
  public final SdkModule module;

  public final dg.a_2<DocumentStoreStrategy> documentStrategy;

  public final dg.a_2<BlobStoreStrategy> blobStrategy;

  public final dg.a_2<PageFileStorage> pageFileStorage;

  /**
   * fileStorageProvider supplies a PdfRenderer2.BitmapBinarizer. The same name is used in create
   * and in the static method.
   */
  public final dg.a_2<PdfRenderer2.BitmapBinarizer> fileStorageProvider;

  public final dg.a_2<FileIOProcessor> fileIOProcessor;

  public final dg.a_2<ComposerCache> composerCache;

  public DocumentStoreFactory(SdkModule module,
                              dg.a_2<DocumentStoreStrategy> documentStrategy,
                              dg.a_2<BlobStoreStrategy> blobStrategy,
                              dg.a_2<PageFileStorage> pageFileStorage,
                              dg.a_2<PdfRenderer2.BitmapBinarizer> fileStorageProvider,
                              dg.a_2<FileIOProcessor> fileIOProcessor,
                              dg.a_2<ComposerCache> composerCache) {
    this.module = module;
    this.documentStrategy = documentStrategy;
    this.blobStrategy = blobStrategy;
    this.pageFileStorage = pageFileStorage;
    this.fileStorageProvider = fileStorageProvider;
    this.fileIOProcessor = fileIOProcessor;
    this.composerCache = composerCache;
  }

  @Override
  public PdfRenderer2 get() {
    // On each get() the six providers run left to right: document strategy, blob strategy, page
    // file storage, binarizer, file IO processor, composer cache. Nothing is cached.
    return proxyProvideDocumentStore(module, documentStrategy.get(),
                                     blobStrategy.get(),
                                     pageFileStorage.get(),
                                     fileStorageProvider.get(),
                                     fileIOProcessor.get(),
                                     composerCache.get());
  }

  public static DocumentStoreFactory create(SdkModule module,
                                            dg.a_2<DocumentStoreStrategy> documentStrategy,
                                            dg.a_2<BlobStoreStrategy> blobStrategy,
                                            dg.a_2<PageFileStorage> pageFileStorage,
                                            dg.a_2<PdfRenderer2.BitmapBinarizer> fileStorageProvider,
                                            dg.a_2<FileIOProcessor> fileIOProcessor,
                                            dg.a_2<ComposerCache> composerCache) {
    return new DocumentStoreFactory(module, documentStrategy, blobStrategy, pageFileStorage,
                                    fileStorageProvider, fileIOProcessor, composerCache);
  }

  /**
   * Parameter order follows createOcrPdfRenderer exactly. Swapping the two strategy arguments
   * would not compile, because their types differ.
   */
  public static PdfRenderer2 proxyProvideDocumentStore(SdkModule instance,
                                                       DocumentStoreStrategy documentStoreStrategy,
                                                       BlobStoreStrategy blobStoreStrategy,
                                                       PageFileStorage pageFileStorage,
                                                       PdfRenderer2.BitmapBinarizer fileStorageProvider,
                                                       FileIOProcessor fileIOProcessor,
                                                       ComposerCache composerCache) {
    return yb.e_2.e(instance.createOcrPdfRenderer(documentStoreStrategy, blobStoreStrategy,
                pageFileStorage, fileStorageProvider, fileIOProcessor, composerCache));
  }
}
