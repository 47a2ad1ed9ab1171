/*
 * Supplies a PageStorageProcessor as a Provider. It combines five dependencies, a ContourDetector,
 * a PageStorage, a PageStorageSettings, an ImageProcessor and an ImageFileIOProcessor, through the
 * module's createPageStorageProcessor. The factory stores only providers, so the dependencies are
 * looked up again on every get(). The static create mirrors the constructor, and the static proxy
 * runs the module call with values already in hand.
 */
package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.ImageProcessor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PageStorageProcessorFactory implements Provider<PageStorageProcessor> {
    public final GalleroModule module;
    public final Provider<ContourDetector> contourDetector;
    public final Provider<PageStorage> pageStorage;
    public final Provider<PageStorageSettings> settings;
    public final Provider<ImageProcessor> imageProcessor;
    public final Provider<ImageFileIOProcessor> fileIOProcessor;

    public PageStorageProcessorFactory(GalleroModule module, Provider<ContourDetector> contourDetector, Provider<PageStorage> pageStorage, Provider<PageStorageSettings> settings, Provider<ImageProcessor> imageProcessor, Provider<ImageFileIOProcessor> fileIOProcessor) {
        this.module = module;
        this.contourDetector = contourDetector;
        this.pageStorage = pageStorage;
        this.settings = settings;
        this.imageProcessor = imageProcessor;
        this.fileIOProcessor = fileIOProcessor;
    }

    @Override
    public PageStorageProcessor get() {
        // Arguments are resolved left to right: contourDetector, pageStorage, settings,
        // imageProcessor, then fileIOProcessor. A failure in any one of them stops the rest, and
        // createPageStorageProcessor is then not invoked.
        return proxyProvidePageStorageProcessor(this.module, this.contourDetector.get(), this.pageStorage.get(), this.settings.get(), this.imageProcessor.get(), this.fileIOProcessor.get());
    }

    public static PageStorageProcessorFactory create(GalleroModule module, Provider<ContourDetector> contourDetector, Provider<PageStorage> pageStorage, Provider<PageStorageSettings> settings, Provider<ImageProcessor> imageProcessor, Provider<ImageFileIOProcessor> fileIOProcessor) {
        return new PageStorageProcessorFactory(module, contourDetector, pageStorage, settings, imageProcessor, fileIOProcessor);
    }

    /**
     * Parameter order must match createPageStorageProcessor's. A null return raises
     * NullPointerException through checkNotNullFromProvides instead of handing null to the caller.
     */
    public static PageStorageProcessor proxyProvidePageStorageProcessor(GalleroModule instance, ContourDetector contourDetector, PageStorage pageStorage, PageStorageSettings settings, ImageProcessor imageProcessor, ImageFileIOProcessor fileIOProcessor) {
        return Preconditions.checkNotNullFromProvides(instance.createPageStorageProcessor(contourDetector, pageStorage, settings, imageProcessor, fileIOProcessor));
    }
}
