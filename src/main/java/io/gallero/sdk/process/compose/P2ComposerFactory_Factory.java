/*
 * Supplies P2ComposerFactory instances for dependency injection. The four providers given to the
 * constructor or to create are stored. Each get call takes one value from every provider and
 * passes them to newInstance, which calls the P2ComposerFactory constructor directly.
 */
package io.gallero.sdk.process.compose;

import javax.inject.Provider;

import io.gallero.sdk.docprocessing.compose.JpegComposer;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;

import ocrcompose.OcrComposer;

import device.DeviceUtils;

public final class P2ComposerFactory_Factory implements Provider<P2ComposerFactory> {
    private final Provider<DeviceUtils> deviceUtilsProvider;
    private final Provider<OcrComposer> ocrComposerProvider;
    private final Provider<SimpleComposer> simpleComposerProvider;
    private final Provider<JpegComposer> jpegComposerProvider;

    public P2ComposerFactory_Factory(Provider<DeviceUtils> supplier, Provider<OcrComposer> supplier2, Provider<SimpleComposer> supplier3, Provider<JpegComposer> supplier4) {
        this.deviceUtilsProvider = supplier;
        this.ocrComposerProvider = supplier2;
        this.simpleComposerProvider = supplier3;
        this.jpegComposerProvider = supplier4;
    }

    @Override
    public P2ComposerFactory get() {
        // Providers are read in constructor-argument order: device utilities, OCR composer, simple
        // composer, then JPEG composer. An exception from any provider propagates, and no factory
        // is built.
        return newInstance(this.deviceUtilsProvider.get(), this.ocrComposerProvider.get(), this.simpleComposerProvider.get(), this.jpegComposerProvider.get());
    }

    public static P2ComposerFactory_Factory create(Provider<DeviceUtils> supplier, Provider<OcrComposer> supplier2, Provider<SimpleComposer> supplier3, Provider<JpegComposer> supplier4) {
        return new P2ComposerFactory_Factory(supplier, supplier2, supplier3, supplier4);
    }

    public static P2ComposerFactory newInstance(DeviceUtils deviceUtils, OcrComposer ocrComposer, SimpleComposer simpleComposer, JpegComposer jpegComposer) {
        return new P2ComposerFactory(deviceUtils, ocrComposer, simpleComposer, jpegComposer);
    }
}
