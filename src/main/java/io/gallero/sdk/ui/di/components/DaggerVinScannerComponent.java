/*
 * Builds the object graph for a VIN scanning activity. A builder takes a VIN scanner module, a
 * view-model factory module and a permissions module, all optional, plus a required parent
 * component. The component connects the parent's scanner and context to two view-model providers,
 * which are cached per component. It exposes them through a class-keyed map behind one cached
 * ViewModelProvider.Factory. Injecting an activity sets its camera UI settings and then that
 * factory.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.di.modules.VinScannerModule;
import io.gallero.sdk.ui.di.modules.VinScannerModule_ProvideVinScannerViewModelFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.vin.BaseVinScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.vin.VinScannerActivity;
import io.gallero.sdk.ui.view.vin.VinScannerViewModel;

import java.util.Map;

import vin.VinScanner;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

public final class DaggerVinScannerComponent {
  private DaggerVinScannerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every setter throws a NullPointerException on null, so only build decides what happens to
   * values never supplied.
   */
  public static final class Builder {
    private VinScannerModule vinScannerModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Absent modules are created with their no-argument constructors and kept in the builder for
     * any later build call. A missing parent component stops the build with an
     * IllegalStateException from checkBuilderRequirement.
     */
    public VinScannerComponent build() {
      if(vinScannerModule == null) {
        this.vinScannerModule = new VinScannerModule();
      }
      if(viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if(permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new VinScannerComponentImpl(vinScannerModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }

    public Builder vinScannerModule(VinScannerModule module) {
      this.vinScannerModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder viewModelFactoryModule(ViewModelFactoryModule module) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder permissionsModule(PermissionsModule module) {
      this.permissionsModule = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent component) {
      this.sDKUIComponent = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * One instance per build call. Its DoubleCheck-wrapped providers keep their first result for the
   * life of this instance.
   */
  public static final class VinScannerComponentImpl implements VinScannerComponent {
    public final VinScannerComponentImpl self = this;

    public Provider<ViewModel> vinScannerViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<VinScanner> vinScannerProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * Read directly by injectVinScannerActivity for the camera UI settings, which are never cached
     * here.
     */
    public final SDKUIComponent sdkUIComponent;

    public VinScannerComponentImpl(VinScannerModule vinScannerModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUIComponent = sDKUIComponentParam;
      initialize(vinScannerModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Order is required: the scanner provider must exist before the view-model factory captures
     * it, the context before the use-case factory, and the map before the view-model factory
     * provider. A field read too early is still null and breaks the first get.
     */
    public final void initialize(final VinScannerModule vinScannerModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      this.vinScannerProvider = new VinScannerProvider(sDKUIComponentParam);
      this.vinScannerViewModelProvider = DoubleCheck.provider(VinScannerModule_ProvideVinScannerViewModelFactory.create(vinScannerModuleParam, vinScannerProvider));
      this.contextProvider = new ContextProvider(sDKUIComponentParam);
      // Uncached: each get yields a new use case. Only the cached permission view-model provider
      // reads it here, so one use case per component results.
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // The map holds providers, not view models. A view model is created only when the factory
      // looks up its class, and the cast fits the map provider to the declared field type.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(VinScannerViewModel.class, vinScannerViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // Cached, so all activities injected by this component share one factory and the view models
      // it hands out.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    /**
     * Settings first, then the factory. A null from the parent's cameraUiSettings causes a
     * NullPointerException before the factory is injected.
     */
    public final VinScannerActivity injectVinScannerActivity(VinScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUIComponent.cameraUiSettings()));
      BaseVinScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(VinScannerActivity activity) {
      injectVinScannerActivity(activity);
    }

    /**
     * Delegates each get to the parent's vinScanner with no caching of its own. A null return
     * raises a NullPointerException.
     */
    public static final class VinScannerProvider implements Provider<VinScanner> {
      public final SDKUIComponent sDKUIComponent;

      public VinScannerProvider(SDKUIComponent sDKUIComponent) {
        this.sDKUIComponent = sDKUIComponent;
      }

      @Override
      public VinScanner get() {
        return Preconditions.checkNotNullFromComponent(sDKUIComponent.vinScanner());
      }
    }

    /**
     * Delegates each get to the parent's provideContext. A null return raises a
     * NullPointerException through checkNotNullFromComponent.
     */
    public static final class ContextProvider implements Provider<Context> {
      public final SDKUIComponent sDKUIComponent;

      public ContextProvider(SDKUIComponent sDKUIComponent) {
        this.sDKUIComponent = sDKUIComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(sDKUIComponent.provideContext());
      }
    }
  }
}
