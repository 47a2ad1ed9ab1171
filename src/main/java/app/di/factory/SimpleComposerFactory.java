package app.di.factory;

import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;

/**
 * Provider for SimpleComposer, built from a document store strategy, page file storage and file IO
 * processor, all passed in as providers.
 */
public final class SimpleComposerFactory implements dg.a_2<SimpleComposer> {
  public final SdkModule module;

  public final dg.a_2<DocumentStoreStrategy> documentStoreStrategy;

  public final dg.a_2<PageFileStorage> pageFileStorage;

  public final dg.a_2<FileIOProcessor> fileIOProcessor;

  public SimpleComposerFactory(SdkModule module,
      dg.a_2<DocumentStoreStrategy> documentStoreStrategy, dg.a_2<PageFileStorage> pageFileStorage, dg.a_2<FileIOProcessor> fileIOProcessor) {
    this.module = module;
    this.documentStoreStrategy = documentStoreStrategy;
    this.pageFileStorage = pageFileStorage;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public SimpleComposer get() {
    // On each get() the providers run left to right: strategy, page file storage, file IO
    // processor. The module is called again every time.
    return proxyProvideSimpleComposer(module, documentStoreStrategy.get(), pageFileStorage.get(), fileIOProcessor.get());
  }

  public static SimpleComposerFactory create(SdkModule module,
      dg.a_2<DocumentStoreStrategy> documentStoreStrategy, dg.a_2<PageFileStorage> pageFileStorage, dg.a_2<FileIOProcessor> fileIOProcessor) {
    return new SimpleComposerFactory(module, documentStoreStrategy, pageFileStorage, fileIOProcessor);
  }

  /**
   * Takes ready instances, so callers that already hold the three dependencies can build a
   * composer without providers.
   */
  public static SimpleComposer proxyProvideSimpleComposer(SdkModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      PageFileStorage pageFileStorage,
      FileIOProcessor fileIOProcessor) {
    return
        yb.e_2.e(instance.createSimpleComposer(documentStoreStrategy, pageFileStorage, fileIOProcessor));
  }
}
