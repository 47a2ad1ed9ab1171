package app.di.factory;

import io.gallero.sdk.docprocessing.compose.BaseComposerFactory;
import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;

import provider.ValueSupplier;
import preconditions.NonNullChecks;

/**
 * Supplies the BaseComposerFactory that the GalleroModule builds from a SimpleComposer and a
 * JpegComposer. Nothing is cached, so every get() asks both suppliers again.
 */
public final class BaseComposerFactoryFactory implements ValueSupplier<BaseComposerFactory> {
  public final GalleroModule module;

  public final ValueSupplier<SimpleComposer> simpleComposerProvider;

  public final ValueSupplier<JpegComposer> jpegComposerProvider;

  public BaseComposerFactoryFactory(
      GalleroModule module,
      ValueSupplier<SimpleComposer> simpleComposerProvider,
      ValueSupplier<JpegComposer> jpegComposerProvider) {
    this.module = module;
    this.simpleComposerProvider = simpleComposerProvider;
    this.jpegComposerProvider = jpegComposerProvider;
  }

  public static BaseComposerFactoryFactory create(
      GalleroModule module,
      ValueSupplier<SimpleComposer> simpleComposerProvider,
      ValueSupplier<JpegComposer> jpegComposerProvider) {
    return new BaseComposerFactoryFactory(module, simpleComposerProvider, jpegComposerProvider);
  }

  /**
   * The module's result is passed through NonNullChecks.requireNonNull.
   */
  public static BaseComposerFactory provideBaseComposerFactory(
      GalleroModule module,
      SimpleComposer simpleComposer,
      JpegComposer jpegComposer) {
    return NonNullChecks.requireNonNull(
        module.createBaseComposerFactory(simpleComposer, jpegComposer));
  }

  @Override
  public BaseComposerFactory get() {
    // The simple composer supplier runs before the JPEG one, following argument order.
    return provideBaseComposerFactory(
        module,
        simpleComposerProvider.get(),
        jpegComposerProvider.get());
  }
}
