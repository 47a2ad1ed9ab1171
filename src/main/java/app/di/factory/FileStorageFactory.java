/*
 * Supplies a TextFileProcessor as a Provider. It passes a FileIOProcessor from its provider to the
 * module's createTextFileProcessor on every get(), rejecting a null result.
 */
package app.di.factory;

import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import app.text.TextFileProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FileStorageFactory implements Provider<TextFileProcessor> {
  public final GalleroModule module;

  public final Provider<FileIOProcessor> fileIOProcessor;

  public FileStorageFactory(GalleroModule module, Provider<FileIOProcessor> fileIOProcessor) {
    this.module = module;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public TextFileProcessor get() {
    return proxyProvideFileStorage(module, fileIOProcessor.get());
  }

  public static TextFileProcessor proxyProvideFileStorage(GalleroModule instance,
      FileIOProcessor fileIOProcessor) {
    // Static entry point for callers that already hold a FileIOProcessor. It applies the same null
    // check as get().
    return Preconditions.checkNotNullFromProvides(instance.createTextFileProcessor(fileIOProcessor));
  }
}
