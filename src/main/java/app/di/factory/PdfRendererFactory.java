/*
 * Builds a PDFRenderer by passing GalleroModule.createGalleroPdfRenderer its dependencies: the
 * Context, file I/O, draft extraction, document processing, storage, composing, cleanup and the
 * SapManager.
 */
package app.di.factory;

import android.content.Context;

import io.gallero.sap.SapManager;
import io.gallero.sdk.docprocessing.DocumentProcessor;
import io.gallero.sdk.docprocessing.compose.SimpleComposer;
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor;
import io.gallero.sdk.persistence.DocumentStoreStrategy;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.process.PDFRenderer;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PdfRendererFactory {
  /**
   * Parameter order must line up with both the module method and the component's pdfRenderer call.
   * The DocumentProcessor arrives as pipeline, and a null result throws NullPointerException.
   */
  public static PDFRenderer providePdfRenderer(GalleroModule instance, Context context,
      FileIOProcessor fileIOProcessor, DocumentDraftExtractor draftExtractor,
      DocumentProcessor pipeline, DocumentStoreStrategy documentStoreStrategy,
      SimpleComposer simpleComposer, Cleaner cleaner, SapManager sapManager) {
    return Preconditions.checkNotNullFromProvides(instance.createGalleroPdfRenderer(context, fileIOProcessor, draftExtractor, pipeline, documentStoreStrategy, simpleComposer, cleaner, sapManager));
  }
}
