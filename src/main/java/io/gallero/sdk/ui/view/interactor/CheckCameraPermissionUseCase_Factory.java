/*
 * Creates CheckCameraPermissionUseCase objects from a Context provider. get reads the context and
 * passes it to newInstance.
 */
package io.gallero.sdk.ui.view.interactor;

import android.content.Context;

import javax.inject.Provider;

public final class CheckCameraPermissionUseCase_Factory implements Provider {
  private final Provider<Context> contextProvider;

  public CheckCameraPermissionUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static CheckCameraPermissionUseCase_Factory create(
      Provider<Context> contextProvider) {
    return new CheckCameraPermissionUseCase_Factory(contextProvider);
  }

  /**
   * Always builds a new use case around the given Context, with no checks of its own.
   */
  public static CheckCameraPermissionUseCase newInstance(Context context) {
    return new CheckCameraPermissionUseCase(context);
  }

  @Override
  public CheckCameraPermissionUseCase get() {
    return newInstance(contextProvider.get());
  }
}
