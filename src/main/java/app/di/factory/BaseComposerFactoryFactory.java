/*
 * The static provide method takes composers that are already built, while the Provider form
 * resolves them on each get(). Both paths end in the same module call and null check.
 */
package app.di.factory;

import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import dagger.internal.Preconditions;
import javax.inject.Provider;


/**
 * Supplies the BaseComposerFactory that the GalleroModule builds from a SimpleComposer and a
 * JpegComposer. Nothing is cached, so every get() asks both suppliers again.
 */
public final class BaseComposerFactoryFactory implements Provider<BaseComposerFactory> {
  /**
   * Module whose createBaseComposerFactory does the actual building; the two provider fields only
   * feed it.
   */
  public final GalleroModule module;

  public final Provider<SimpleComposer> simpleComposerProvider;

  public final Provider<JpegComposer> jpegComposerProvider;

  public BaseComposerFactoryFactory(
      GalleroModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    this.module = module;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  public static BaseComposerFactoryFactory create(
      GalleroModule module,
      Provider<SimpleComposer> simpleComposerProvider,
      Provider<JpegComposer> jpegComposerProvider) {
    return new BaseComposerFactoryFactory(module, simpleComposerProvider, jpegComposerProvider);
  }

  /**
   * Usable without a factory instance when both composers are already at hand; throws
   * NullPointerException if the module returns null.
   */
  public static BaseComposerFactory provideBaseComposerFactory(
      GalleroModule module,
      SimpleComposer simpleComposer,
      JpegComposer jpegComposer) {
    return Preconditions.checkNotNullFromProvides(
        module.createBaseComposerFactory(simpleComposer, jpegComposer));
  }

  @Override
  public BaseComposerFactory get() {
    // Java evaluates arguments left to right, so the SimpleComposer provider is queried before the
    // JpegComposer provider, and a failure in the first stops the second from being called.
    return provideBaseComposerFactory(
        module,
        simpleComposerProvider.get(),
        jpegComposerProvider.get());
  }
}
