/*
 * Supplies the barcode camera ViewModel by giving PermissionsModule a
 * CheckCameraPermissionUseCase. get() resolves the use case from its Provider on each call and
 * delegates to the static provide method. That method calls the module and enforces a non-null
 * result.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;

import dagger.internal.Preconditions;

import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;

import javax.inject.Provider;

public final class PermissionsModule_ProvideBarcodeCameraViewModelFactory implements Provider {
  private final PermissionsModule module;

  private final Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

  public PermissionsModule_ProvideBarcodeCameraViewModelFactory(PermissionsModule module,
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider) {
    this.module = module;
    this.checkCameraPermissionUseCaseProvider = checkCameraPermissionUseCaseProvider;
  }

  @Override
  public ViewModel get() {
    // No result is cached, so repeated calls ask both the use case Provider and the module again.
    return provideBarcodeCameraViewModel(module, checkCameraPermissionUseCaseProvider.get());
  }

  public static PermissionsModule_ProvideBarcodeCameraViewModelFactory create(
      PermissionsModule module,
      Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider) {
    return new PermissionsModule_ProvideBarcodeCameraViewModelFactory(module, checkCameraPermissionUseCaseProvider);
  }

  public static ViewModel provideBarcodeCameraViewModel(PermissionsModule instance,
      CheckCameraPermissionUseCase ccpuc) {
    // The use case arrives already resolved as ccpuc. A null ViewModel from the module becomes a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBarcodeCameraViewModel(ccpuc));
  }
}
