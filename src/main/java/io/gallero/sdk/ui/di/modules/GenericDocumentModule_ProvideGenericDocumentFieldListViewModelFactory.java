/*
 * Builds the generic document field list ViewModel from a GenericDocumentScanningSession and a
 * ResultRepository of Object. Both are taken from providers inside get and passed to
 * GenericDocumentModule.provideGenericDocumentFieldListViewModel. The repository type matches what
 * this module's result repository factory returns.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import javax.inject.Provider;

import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession;

import dagger.internal.Preconditions;

public final class GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory implements Provider {
  private final GenericDocumentModule module;

  private final Provider<GenericDocumentScanningSession> scanningSessionProvider;

  /**
   * Provider of the single repository into which results are handed, not the set that the
   * repository factory takes.
   */
  private final Provider<ResultRepository<Object>> resultRepositoryProvider;

  public GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory(
      GenericDocumentModule module,
      Provider<GenericDocumentScanningSession> scanningSessionProvider,
      Provider<ResultRepository<Object>> resultRepositoryProvider) {
    this.module = module;
    this.scanningSessionProvider = scanningSessionProvider;
    this.resultRepositoryProvider = resultRepositoryProvider;
  }

  public static GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory create(
      GenericDocumentModule module,
      Provider<GenericDocumentScanningSession> scanningSessionProvider,
      Provider<ResultRepository<Object>> resultRepositoryProvider) {
    return new GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory(module, scanningSessionProvider, resultRepositoryProvider);
  }

  /**
   * Passes both values to the module unchanged; a null ViewModel triggers NullPointerException.
   */
  public static ViewModel provideGenericDocumentFieldListViewModel(GenericDocumentModule instance,
      GenericDocumentScanningSession scanningSession,
      ResultRepository<Object> resultRepository) {
    return Preconditions.checkNotNull(instance.provideGenericDocumentFieldListViewModel(scanningSession, resultRepository));
  }

  @Override
  public ViewModel get() {
    // Looks up the session and the repository once each per call, in that order.
    return provideGenericDocumentFieldListViewModel(module, scanningSessionProvider.get(), resultRepositoryProvider.get());
  }
}
