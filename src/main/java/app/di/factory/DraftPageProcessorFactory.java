/*
 * Builds a DraftPageProcessor from draft page file storage, a contour detector and an image
 * processor via module.createDraftPageProcessor.
 */
package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.process.ImageProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;


public final class DraftPageProcessorFactory {
  public static DraftPageProcessor provideDraftPageProcessor(
      GalleroModule module,
      DraftPageFileStorage draftPageFileStorage,
      ContourDetector contourDetector,
      ImageProcessor imageProcessor) {
    // The three dependencies are passed in received order; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.createDraftPageProcessor(draftPageFileStorage, contourDetector, imageProcessor));
  }
}
