/*
 * Produces the ViewModelProvider.Factory by passing a map from ViewModel classes to their
 * Providers into the module's bindViewModelFactory. The map is resolved when get() runs. Its
 * values are Providers, not ViewModel instances. The static method applies Dagger's null check so
 * no null factory is returned.
 */
package io.gallero.sdk.ui.di.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryModule_BindViewModelFactoryFactory implements Provider {
  private final ViewModelFactoryModule module;

  /**
   * Keys are ViewModel subclasses. What happens for a class absent from the map is decided by the
   * factory the module returns, not here.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public ViewModelFactoryModule_BindViewModelFactoryFactory(ViewModelFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.module = module;
    this.providersProvider = providersProvider;
  }

  @Override
  public ViewModelProvider.Factory get() {
    return bindViewModelFactory(module, providersProvider.get());
  }

  public static ViewModelProvider.Factory bindViewModelFactory(ViewModelFactoryModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
    // A null factory from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.bindViewModelFactory(providers));
  }

  public static ViewModelFactoryModule_BindViewModelFactoryFactory create(
      ViewModelFactoryModule module,
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new ViewModelFactoryModule_BindViewModelFactoryFactory(module, providersProvider);
  }
}
