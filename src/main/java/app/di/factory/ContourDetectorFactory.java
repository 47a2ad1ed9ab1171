/*
 * Offers the result of createContourDetector in two ways: a static call for callers holding the
 * module, and a Provider whose get() repeats that call each time.
 */
package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import dagger.internal.Preconditions;
import javax.inject.Provider;


/**
 * Supplies a ContourDetector from the GalleroModule.
 */
public final class ContourDetectorFactory implements Provider<ContourDetector> {
  public final GalleroModule module;

  public ContourDetectorFactory(GalleroModule module) {
    this.module = module;
  }

  public static ContourDetectorFactory create(GalleroModule module) {
    return new ContourDetectorFactory(module);
  }

  /**
   * Throws NullPointerException when the module yields null.
   */
  public static ContourDetector provideContourDetector(GalleroModule module) {
    return Preconditions.checkNotNullFromProvides(module.createContourDetector());
  }

  @Override
  public ContourDetector get() {
    return provideContourDetector(module);
  }
}
