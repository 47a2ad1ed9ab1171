/*
 * Supplies a PdfRenderer2 as a Provider by calling the module's createOcrPdfRenderer with six
 * values taken from dependency providers. These are a DocumentStoreStrategy, a BlobStoreStrategy,
 * a PageFileStorage, a PdfRenderer2.BitmapBinarizer, a FileIOProcessor and a ComposerCache. The
 * factory keeps only the module and the providers, so every get() resolves all six again and calls
 * the module afresh. The static proxy performs the same call with values the caller already holds,
 * and create is a static alternative to the constructor.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.compose.ComposerCache;
import io.gallero.sdk.persistence.BlobStoreStrategy;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import ocr.PdfRenderer2;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DocumentStoreFactory implements Provider<PdfRenderer2> {
  public final GalleroModule module;

  public final Provider<DocumentStoreStrategy> documentStrategy;

  public final Provider<BlobStoreStrategy> blobStrategy;

  public final Provider<PageFileStorage> pageFileStorage;

  /**
   * Despite its name, this provider yields a PdfRenderer2.BitmapBinarizer. It is passed to the
   * module in the fourth argument position.
   */
  public final Provider<PdfRenderer2.BitmapBinarizer> fileStorageProvider;

  public final Provider<FileIOProcessor> fileIOProcessor;

  public final Provider<ComposerCache> composerCache;

  public DocumentStoreFactory(GalleroModule module,
                              Provider<DocumentStoreStrategy> documentStrategy,
                              Provider<BlobStoreStrategy> blobStrategy,
                              Provider<PageFileStorage> pageFileStorage,
                              Provider<PdfRenderer2.BitmapBinarizer> fileStorageProvider,
                              Provider<FileIOProcessor> fileIOProcessor,
                              Provider<ComposerCache> composerCache) {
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
    // The providers are resolved left to right, documentStrategy first and composerCache last. A
    // provider that throws stops the chain, so no later provider is asked and the module is not
    // called.
    return proxyProvideDocumentStore(module, documentStrategy.get(),
                                     blobStrategy.get(),
                                     pageFileStorage.get(),
                                     fileStorageProvider.get(),
                                     fileIOProcessor.get(),
                                     composerCache.get());
  }

  /**
   * Takes the providers in the same order as the constructor, so swapping two arguments of one
   * type here is not caught by the compiler.
   */
  public static DocumentStoreFactory create(GalleroModule module,
                                            Provider<DocumentStoreStrategy> documentStrategy,
                                            Provider<BlobStoreStrategy> blobStrategy,
                                            Provider<PageFileStorage> pageFileStorage,
                                            Provider<PdfRenderer2.BitmapBinarizer> fileStorageProvider,
                                            Provider<FileIOProcessor> fileIOProcessor,
                                            Provider<ComposerCache> composerCache) {
    return new DocumentStoreFactory(module, documentStrategy, blobStrategy, pageFileStorage,
                                    fileStorageProvider, fileIOProcessor, composerCache);
  }

  public static PdfRenderer2 proxyProvideDocumentStore(GalleroModule instance,
                                                       DocumentStoreStrategy documentStoreStrategy,
                                                       BlobStoreStrategy blobStoreStrategy,
                                                       PageFileStorage pageFileStorage,
                                                       PdfRenderer2.BitmapBinarizer fileStorageProvider,
                                                       FileIOProcessor fileIOProcessor,
                                                       ComposerCache composerCache) {
    // Argument order must follow createOcrPdfRenderer's parameter order. Dagger's
    // checkNotNullFromProvides turns a null renderer into a NullPointerException at injection time
    // instead of a later failure at first use.
    return Preconditions.checkNotNullFromProvides(instance.createOcrPdfRenderer(documentStoreStrategy, blobStoreStrategy,
                pageFileStorage, fileStorageProvider, fileIOProcessor, composerCache));
  }
}
