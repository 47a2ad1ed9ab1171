/*
 * Selects a result repository for the check module from a set of repositories. The set provider is
 * resolved on each get and handed whole to the module, and the single repository it returns is
 * checked for null.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.result.ResultRepository;

import java.util.Set;

import dagger.internal.Preconditions;

public final class CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory implements Provider<ResultRepository<Object>> {
  private final CheckModule module;

  private final Provider<Set<ResultRepository<Object>>> repositoriesProvider;

  public CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory(
      CheckModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    this.module = module;
    this.repositoriesProvider = repositoriesProvider;
  }

  /**
   * The set is requested anew on every call, so repositories added to the set's source take part
   * in the next call's selection.
   */
  @Override
  public ResultRepository<Object> get() {
    return provideCheckRecognizerResultRepository$rtu_ui_bundle_release(module, repositoriesProvider.get());
  }

  public static CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory create(
      CheckModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    return new CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory(module, repositoriesProvider);
  }

  /**
   * A null repository from the module triggers a NullPointerException. An empty set is passed on
   * as it is, and handling it is left to the module.
   */
  public static ResultRepository<Object> provideCheckRecognizerResultRepository$rtu_ui_bundle_release(
      CheckModule instance, Set<ResultRepository<Object>> repositories) {
    return Preconditions.checkNotNullFromProvides(instance.provideCheckRecognizerResultRepository$rtu_ui_bundle_release(repositories));
  }
}
