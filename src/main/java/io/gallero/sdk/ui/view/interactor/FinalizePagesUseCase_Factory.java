/*
 * Creates FinalizePagesUseCase objects backed by a DraftPageStorageProcessor. The provider is
 * captured at construction. Every get call reads one processor from it and passes it to
 * newInstance, which builds a new use case.
 */
package io.gallero.sdk.ui.view.interactor;

import javax.inject.Provider;

import io.gallero.sdk.persistence.DraftPageStorageProcessor;

public final class FinalizePagesUseCase_Factory implements Provider {
  private final Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider;

  public FinalizePagesUseCase_Factory(
      Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider) {
    this.draftPageStorageProcessorProvider = draftPageStorageProcessorProvider;
  }

  public static FinalizePagesUseCase_Factory create(
      Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider) {
    return new FinalizePagesUseCase_Factory(draftPageStorageProcessorProvider);
  }

  /**
   * Bypasses the provider entirely, so whatever processor is passed, even one the dependency graph
   * would not supply, is what the use case receives.
   */
  public static FinalizePagesUseCase newInstance(
      DraftPageStorageProcessor draftPageStorageProcessor) {
    return new FinalizePagesUseCase(draftPageStorageProcessor);
  }

  @Override
  public FinalizePagesUseCase get() {
    return newInstance(draftPageStorageProcessorProvider.get());
  }
}
