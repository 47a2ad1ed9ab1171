/*
 * Supplies an IDispatchersProvider on demand by calling
 * DispatchersModule.provideBarcodeCameraViewModel, with no other dependencies to resolve first.
 */
package io.gallero.sdk.ui.di.modules;

import javax.inject.Provider;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;

import dagger.internal.Preconditions;

public final class DispatchersModule_ProvideBarcodeCameraViewModelFactory implements Provider {
  private final DispatchersModule module;

  public DispatchersModule_ProvideBarcodeCameraViewModelFactory(DispatchersModule module) {
    this.module = module;
  }

  public static DispatchersModule_ProvideBarcodeCameraViewModelFactory create(
      DispatchersModule module) {
    return new DispatchersModule_ProvideBarcodeCameraViewModelFactory(module);
  }

  /**
   * Static path that needs no factory instance; a null result from the module makes checkNotNull
   * throw NullPointerException instead of passing null on.
   */
  public static IDispatchersProvider provideBarcodeCameraViewModel(DispatchersModule instance) {
    return Preconditions.checkNotNull(instance.provideBarcodeCameraViewModel());
  }

  @Override
  public IDispatchersProvider get() {
    return provideBarcodeCameraViewModel(module);
  }
}
