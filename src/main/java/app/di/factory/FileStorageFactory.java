package app.di.factory;

import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import textfile.TextFileProcessor;

/**
 * Named for file storage, it supplies a TextFileProcessor built from a FileIOProcessor. Each get()
 * asks the provider and the module again.
 */
public final class FileStorageFactory implements dg.a_2<TextFileProcessor> {
  public final SdkModule module;

  public final dg.a_2<FileIOProcessor> fileIOProcessor;

  public FileStorageFactory(SdkModule module, dg.a_2<FileIOProcessor> fileIOProcessor) {
    this.module = module;
    this.fileIOProcessor = fileIOProcessor;
  }

  @Override
  public TextFileProcessor get() {
    return proxyProvideFileStorage(module, fileIOProcessor.get());
  }

  public static TextFileProcessor proxyProvideFileStorage(SdkModule instance,
      FileIOProcessor fileIOProcessor) {
    return yb.e_2.e(instance.createTextFileProcessor(fileIOProcessor));
  }
}
