/*
 * Provider that builds a BitmapBinarizerImpl from an ImageProcessor provider, so an injection
 * graph can use it or code can call create directly.
 */
package app.binarizer;

import io.gallero.sdk.process.ImageProcessor;

import javax.inject.Provider;

/**
 * Supplies a new BitmapBinarizerImpl on each get(), built on the image processor its supplier
 * gives.
 */
public final class BitmapBinarizerImpl_Factory implements Provider<BitmapBinarizerImpl> {
  private final Provider<ImageProcessor> imageProcessorProvider;

  public BitmapBinarizerImpl_Factory(Provider<ImageProcessor> imageProcessorProvider) {
    this.imageProcessorProvider = imageProcessorProvider;
  }

  @Override
  public BitmapBinarizerImpl get() {
    // Asks the processor provider on every call. Whether that returns a shared processor depends
    // on that provider, not on this factory.
    return new BitmapBinarizerImpl(imageProcessorProvider.get());
  }

  public static BitmapBinarizerImpl_Factory create(Provider<ImageProcessor> imageProcessorProvider) {
    return new BitmapBinarizerImpl_Factory(imageProcessorProvider);
  }
}
