// Stand-in for tess-two's TessPdfRenderer (JNI, can't be loaded on a JVM), with the members the SDK
// calls: a searchable PDF whose pages TessBaseAPI adds (image plus the recognised words as invisible
// text), written with Apache PDFBox. Given an output base, the PDF goes to "<base>.pdf" as in
// tess-two; without one it stays in memory (TessBaseAPI.getOutputBuffer).
package com.googlecode.tesseract.android;

import io.gallero.pdf.model.PdfConfig;
import nativeshadows.PdfPageWriter;

public class TessPdfRenderer {
    private final String outputPath;
    private PdfPageWriter writer;
    private byte[] output;

    public TessPdfRenderer(TessBaseAPI baseApi) {
        this.outputPath = null;
    }

    public TessPdfRenderer(TessBaseAPI baseApi, String outputBase) {
        // baseApi is ignored in this stub; tess-two builds its native renderer from it.
        this.outputPath = outputBase + ".pdf";
    }

    void begin() {
        writer = new PdfPageWriter(outputPath, PdfConfig.defaultConfig());
        output = null;
    }

    PdfPageWriter writer() {
        if (writer == null) throw new IllegalStateException("beginDocument was not called");
        return writer;
    }

    void end() {
        output = writer().finish();
        writer = null;
    }

    byte[] output() {
        return output;
    }

    public void recycle() {
        writer = null;
        output = null;
    }
}
