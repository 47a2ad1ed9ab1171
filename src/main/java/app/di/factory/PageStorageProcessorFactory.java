package app.di.factory;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.ImageProcessor;

/**
 * Provider for the page storage processor. Nothing is cached: each get() calls all five dependency
 * providers and the module again.
 */
public final class PageStorageProcessorFactory implements dg.a_2<PageStorageProcessor> {
    public final SdkModule module;
    public final dg.a_2<ContourDetector> contourDetector;
    public final dg.a_2<PageStorage> pageStorage;
    public final dg.a_2<PageStorageSettings> settings;
    public final dg.a_2<ImageProcessor> imageProcessor;
    public final dg.a_2<ImageFileIOProcessor> fileIOProcessor;

    public PageStorageProcessorFactory(SdkModule module, dg.a_2<ContourDetector> contourDetector, dg.a_2<PageStorage> pageStorage, dg.a_2<PageStorageSettings> settings, dg.a_2<ImageProcessor> imageProcessor, dg.a_2<ImageFileIOProcessor> fileIOProcessor) {
        this.module = module;
        this.contourDetector = contourDetector;
        this.pageStorage = pageStorage;
        this.settings = settings;
        this.imageProcessor = imageProcessor;
        this.fileIOProcessor = fileIOProcessor;
    }

    @Override
    public PageStorageProcessor get() {
        // Java evaluates arguments left to right, so the providers run in this order: contour
        // detector, page storage, settings, image processor, file IO processor.
        return proxyProvidePageStorageProcessor(this.module, this.contourDetector.get(), this.pageStorage.get(), this.settings.get(), this.imageProcessor.get(), this.fileIOProcessor.get());
    }

    /**
     * Same as the constructor, offered as a static entry point.
     */
    public static PageStorageProcessorFactory create(SdkModule module, dg.a_2<ContourDetector> contourDetector, dg.a_2<PageStorage> pageStorage, dg.a_2<PageStorageSettings> settings, dg.a_2<ImageProcessor> imageProcessor, dg.a_2<ImageFileIOProcessor> fileIOProcessor) {
        return new PageStorageProcessorFactory(module, contourDetector, pageStorage, settings, imageProcessor, fileIOProcessor);
    }

    /**
     * Takes ready instances, so callers that already hold them need no providers.
     */
    public static PageStorageProcessor proxyProvidePageStorageProcessor(SdkModule instance, ContourDetector contourDetector, PageStorage pageStorage, PageStorageSettings settings, ImageProcessor imageProcessor, ImageFileIOProcessor fileIOProcessor) {
        return yb.e_2.e(instance.createPageStorageProcessor(contourDetector, pageStorage, settings, imageProcessor, fileIOProcessor));
    }
}
