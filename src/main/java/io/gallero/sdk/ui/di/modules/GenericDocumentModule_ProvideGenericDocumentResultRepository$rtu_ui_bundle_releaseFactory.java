/*
 * Reduces a set of ResultRepository of Object to a single repository through
 * GenericDocumentModule.provideGenericDocumentResultRepository$rtu_ui_bundle_release. The set is
 * resolved from its provider when get runs. How a repository is picked from the set is left
 * entirely to the module.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.result.ResultRepository;

import java.util.Set;

import dagger.internal.Preconditions;

public final class GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory implements Provider {
  private final GenericDocumentModule module;

  /**
   * Supplies the whole set at once; an empty set is passed to the module as is.
   */
  private final Provider<Set<ResultRepository<Object>>> repositoriesProvider;

  public GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory(
      GenericDocumentModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    this.module = module;
    this.repositoriesProvider = repositoriesProvider;
  }

  public static GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory create(
      GenericDocumentModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    return new GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory(module, repositoriesProvider);
  }

  /**
   * The module must return a non-null repository, even for an empty set; otherwise checkNotNull
   * throws NullPointerException.
   */
  public static ResultRepository<Object> provideGenericDocumentResultRepository$rtu_ui_bundle_release(
      GenericDocumentModule instance, Set<ResultRepository<Object>> repositories) {
    return Preconditions.checkNotNull(instance.provideGenericDocumentResultRepository$rtu_ui_bundle_release(repositories));
  }

  @Override
  public ResultRepository<Object> get() {
    // Resolves the set on every call rather than caching it.
    return provideGenericDocumentResultRepository$rtu_ui_bundle_release(module, repositoriesProvider.get());
  }
}
