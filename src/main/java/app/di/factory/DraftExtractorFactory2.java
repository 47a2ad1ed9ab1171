package app.di.factory;

import android.content.SharedPreferences;

import io.gallero.sdk.docprocessing.draft.MultipleDocumentsDraftExtractor;

/**
 * Provider for the draft extractor. Each get() reads the preferences provider again and calls the
 * module again; nothing is cached here.
 */
public final class DraftExtractorFactory2 implements dg.a_2<MultipleDocumentsDraftExtractor> {
  public final SdkModule module;

  public final dg.a_2<SharedPreferences> preferences;

  public DraftExtractorFactory2(SdkModule module, dg.a_2<SharedPreferences> preferences) {
    this.module = module;
    this.preferences = preferences;
  }

  @Override
  public MultipleDocumentsDraftExtractor get() {
    return proxyProvideDraftExtractor(module, preferences.get());
  }

  /**
   * Static form for callers that already hold the preferences.
   */
  public static MultipleDocumentsDraftExtractor proxyProvideDraftExtractor(SdkModule instance,
                                                                          SharedPreferences preferences) {
    return yb.e_2.e(instance.createMultipleDocumentsDraftExtractor(preferences));
  }
}
