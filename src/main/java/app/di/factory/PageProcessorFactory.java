/*
 * Builds a PageProcessor from page file storage, a contour detector and an image processor via
 * module.createPageProcessor.
 */
package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.process.ImageProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class PageProcessorFactory {
  public static PageProcessor providePageProcessor(
      GalleroModule module,
      PageFileStorage pageFileStorage,
      ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    // Null from the module throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(module.createPageProcessor(pageFileStorage, contourDetector, imageProcessor));
  }
}
