/*
 * Supplies a SimpleComposer as a Provider. It passes a DocumentStoreStrategy, a PageFileStorage
 * and a FileIOProcessor from their providers to the module's createSimpleComposer.
 * DocumentProcessorFactory2 takes a SimpleComposer provider as one of its inputs. Only providers
 * are stored, so every get() resolves the three dependencies and calls the module again.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SimpleComposerFactory implements Provider<SimpleComposer> {
  public final GalleroModule module;

  public final Provider<DocumentStoreStrategy> documentStoreStrategy;

  public final Provider<PageFileStorage> pageFileStorage;

  public final Provider<FileIOProcessor> fileIOProcessor;

  public SimpleComposerFactory(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategy, Provider<PageFileStorage> pageFileStorage, Provider<FileIOProcessor> fileIOProcessor) {
    this.module = module;
    this.documentStoreStrategy = documentStoreStrategy;
    this.pageFileStorage = pageFileStorage;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public SimpleComposer get() {
    // Dependencies are fetched in argument order, documentStoreStrategy first. If one of them
    // throws, createSimpleComposer is never reached.
    return proxyProvideSimpleComposer(module, documentStoreStrategy.get(), pageFileStorage.get(), fileIOProcessor.get());
  }

  public static SimpleComposerFactory create(GalleroModule module,
      Provider<DocumentStoreStrategy> documentStoreStrategy, Provider<PageFileStorage> pageFileStorage, Provider<FileIOProcessor> fileIOProcessor) {
    return new SimpleComposerFactory(module, documentStoreStrategy, pageFileStorage, fileIOProcessor);
  }

  /**
   * Same call as get() but with values the caller supplies. The order must follow
   * createSimpleComposer's parameters.
   */
  public static SimpleComposer proxyProvideSimpleComposer(GalleroModule instance,
      DocumentStoreStrategy documentStoreStrategy,
      PageFileStorage pageFileStorage,
      FileIOProcessor fileIOProcessor) {
    return
        Preconditions.checkNotNullFromProvides(instance.createSimpleComposer(documentStoreStrategy, pageFileStorage, fileIOProcessor));
  }
}
