/*
 * Gets the ResultRepository used for medical certificate results by giving the module a whole set
 * of repositories. get() resolves the set from its Provider at call time. The static method lets a
 * caller pass a set it already holds. Both paths end in the same null check, so a null repository
 * never leaves this class.
 */
package io.gallero.sdk.ui.di.modules;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.result.ResultRepository;

import java.util.Set;

import javax.inject.Provider;

public final class MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory implements Provider {
  private final MedicalCertificateCameraViewModule module;

  /**
   * The set is handed on unchanged. Choosing an entry, and dealing with an empty set or several
   * candidates, is left entirely to the module method.
   */
  private final Provider<Set<ResultRepository<Object>>> repositoriesProvider;

  public MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory(
      MedicalCertificateCameraViewModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    this.module = module;
    this.repositoriesProvider = repositoriesProvider;
  }

  @Override
  public ResultRepository<Object> get() {
    return provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_release(module, repositoriesProvider.get());
  }

  public static MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory create(
      MedicalCertificateCameraViewModule module,
      Provider<Set<ResultRepository<Object>>> repositoriesProvider) {
    return new MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory(module, repositoriesProvider);
  }

  public static ResultRepository<Object> provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_release(
      MedicalCertificateCameraViewModule instance, Set<ResultRepository<Object>> repositories) {
    // A null from the module raises a NullPointerException here instead of reaching whatever
    // consumes the repository.
    return Preconditions.checkNotNullFromProvides(instance.provideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_release(repositories));
  }
}
