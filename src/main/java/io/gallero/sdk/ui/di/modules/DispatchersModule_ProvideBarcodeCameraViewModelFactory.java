package io.gallero.sdk.ui.di.modules;

import dg.ValueSupplier;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;

import yb.NonNullChecks;

/**
 * Supplies the dispatchers provider from the module's provideBarcodeCameraViewModel method; holds
 * no cached value, so each get() asks the module again.
 */
public final class DispatchersModule_ProvideBarcodeCameraViewModelFactory implements ValueSupplier {
  private final DispatchersModule module;

  public DispatchersModule_ProvideBarcodeCameraViewModelFactory(DispatchersModule module) {
    this.module = module;
  }

  public static DispatchersModule_ProvideBarcodeCameraViewModelFactory create(
      DispatchersModule module) {
    return new DispatchersModule_ProvideBarcodeCameraViewModelFactory(module);
  }

  /**
   * A null return from the module fails here rather than reaching the caller.
   */
  public static IDispatchersProvider provideBarcodeCameraViewModel(DispatchersModule instance) {
    return NonNullChecks.checkNotNull(instance.provideBarcodeCameraViewModel());
  }

  @Override
  public IDispatchersProvider get() {
    return provideBarcodeCameraViewModel(module);
  }
}
