/*
 * Creates FilterDraftDocumentPageUseCase objects backed by a DraftPageProcessor. create wraps the
 * provider. get reads the processor and passes it to newInstance, which always constructs a new
 * use case around it.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.docprocessing.DraftPageProcessor;

public final class FilterDraftDocumentPageUseCase_Factory implements Provider {
  private final Provider<DraftPageProcessor> draftPageProcessorProvider;

  public FilterDraftDocumentPageUseCase_Factory(
      Provider<DraftPageProcessor> draftPageProcessorProvider) {
    this.draftPageProcessorProvider = draftPageProcessorProvider;
  }

  public static FilterDraftDocumentPageUseCase_Factory create(
      Provider<DraftPageProcessor> draftPageProcessorProvider) {
    return new FilterDraftDocumentPageUseCase_Factory(draftPageProcessorProvider);
  }

  /**
   * Direct construction path for callers that already hold a processor. Each call yields a
   * separate use case, even when they share one processor.
   */
  public static FilterDraftDocumentPageUseCase newInstance(
      DraftPageProcessor draftPageProcessor) {
    return new FilterDraftDocumentPageUseCase(draftPageProcessor);
  }

  @Override
  public FilterDraftDocumentPageUseCase get() {
    return newInstance(draftPageProcessorProvider.get());
  }
}
