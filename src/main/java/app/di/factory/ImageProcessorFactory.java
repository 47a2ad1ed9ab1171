/*
 * Makes module.createImageProcessor available both to callers that hold the module and, through
 * get(), to code that only takes a Provider<ImageProcessor>.
 */
package app.di.factory;

import io.gallero.sdk.process.ImageProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


/**
 * Supplies an ImageProcessor from the GalleroModule.
 */
public final class ImageProcessorFactory implements Provider<ImageProcessor> {
  public final GalleroModule module;

  public ImageProcessorFactory(GalleroModule module) {
    this.module = module;
  }

  public static ImageProcessorFactory create(GalleroModule module) {
    return new ImageProcessorFactory(module);
  }

  /**
   * Each call goes back to the module and throws NullPointerException if the module returns null.
   */
  public static ImageProcessor provideImageProcessor(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.createImageProcessor());
  }

  @Override
  public ImageProcessor get() {
    return provideImageProcessor(module);
  }
}
