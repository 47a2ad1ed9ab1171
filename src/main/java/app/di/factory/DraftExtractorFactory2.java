/*
 * Supplies a MultipleDocumentsDraftExtractor as a Provider. It passes the SharedPreferences taken
 * from its provider to the module's createMultipleDocumentsDraftExtractor, and a null extractor
 * throws through checkNotNullFromProvides.
 */
package app.di.factory;

import android.content.SharedPreferences;

import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DraftExtractorFactory2 implements Provider<MultipleDocumentsDraftExtractor> {
  public final GalleroModule module;

  public final Provider<SharedPreferences> preferences;

  public DraftExtractorFactory2(GalleroModule module, Provider<SharedPreferences> preferences) {
    this.module = module;
    this.preferences = preferences;
  }

  @Override
  public MultipleDocumentsDraftExtractor get() {
    // The preferences are fetched on each call, so every get() creates a new extractor through the
    // module rather than reusing an earlier one.
    return proxyProvideDraftExtractor(module, preferences.get());
  }

  public static MultipleDocumentsDraftExtractor proxyProvideDraftExtractor(GalleroModule instance,
                                                                          SharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(instance.createMultipleDocumentsDraftExtractor(preferences));
  }
}
