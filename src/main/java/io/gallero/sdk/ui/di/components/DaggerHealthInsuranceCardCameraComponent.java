/*
 * Assembles the object graph for the health insurance card scanner screen. A builder takes an
 * optional camera module, view model factory module and permissions module, plus a required
 * SDKUIComponent. The component wires the card scanner and the context from that parent into two
 * cached view models. Those two view models are registered in a map keyed by view model class,
 * which backs one cached ViewModelProvider.Factory. Calling inject sets the activity's camera UI
 * settings and that factory. The scanner goes straight into the camera view model, with no cached
 * object in between.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import healthinsurance.HealthInsuranceCardScanner;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.HealthInsuranceCardCameraModule;
import io.gallero.sdk.ui.di.modules.HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.hic.BaseHealthInsuranceCardScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraViewModel;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;

import java.util.Map;

public final class DaggerHealthInsuranceCardCameraComponent {
  private DaggerHealthInsuranceCardCameraComponent() {
  }

  /**
   * Each call starts an independent builder; components built from separate builders share only
   * what their SDKUIComponent holds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The three module fields may stay null until build; the parent component field must be set.
   * Each setter rejects null immediately with a NullPointerException.
   */
  public static final class Builder {
    private HealthInsuranceCardCameraModule healthInsuranceCardCameraModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder healthInsuranceCardCameraModule(
        HealthInsuranceCardCameraModule healthInsuranceCardCameraModule) {
      this.healthInsuranceCardCameraModule = Preconditions.checkNotNull(healthInsuranceCardCameraModule);
      return this;
    }

    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }

    public Builder permissionsModule(PermissionsModule permissionsModule) {
      this.permissionsModule = Preconditions.checkNotNull(permissionsModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    /**
     * Missing modules are filled with no-argument instances, so callers normally set only
     * sDKUIComponent.
     */
    public HealthInsuranceCardCameraComponent build() {
      if (healthInsuranceCardCameraModule == null) {
        this.healthInsuranceCardCameraModule = new HealthInsuranceCardCameraModule();
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      // Throws IllegalStateException when no SDKUIComponent was supplied; modules are never
      // checked here because they already have defaults.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new HealthInsuranceCardCameraComponentImpl(healthInsuranceCardCameraModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }
  }

  /**
   * All provider fields are filled once by initialize during construction. sdkUiComponent is kept
   * because member injection reads camera UI settings from it directly.
   */
  public static final class HealthInsuranceCardCameraComponentImpl implements HealthInsuranceCardCameraComponent {
    public final SDKUIComponent sdkUiComponent;

    public final HealthInsuranceCardCameraComponentImpl self = this;

    /**
     * Uncached bridge to the parent's scanner; the module factory below is what turns it into a
     * single cached camera view model.
     */
    public Provider<HealthInsuranceCardScanner> healthInsuranceCardScannerProvider;

    public Provider<ViewModel> healthInsuranceCardCameraViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public HealthInsuranceCardCameraComponentImpl(
        HealthInsuranceCardCameraModule healthInsuranceCardCameraModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUiComponent = sDKUIComponentParam;
      initialize(healthInsuranceCardCameraModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Order matters: each provider handed to a factory must already be assigned earlier in this
     * method, or the factory would hold a null dependency.
     */
    public final void initialize(
        final HealthInsuranceCardCameraModule healthInsuranceCardCameraModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      this.healthInsuranceCardScannerProvider = new HealthInsuranceCardScannerProvider(sDKUIComponentParam);
      // DoubleCheck makes the camera view model a single lazily created instance per component;
      // the scanner is fetched from the parent only when that first instance is built.
      this.healthInsuranceCardCameraViewModelProvider = DoubleCheck.provider(HealthInsuranceCardCameraModule_ProvideHealthInsuranceCardCameraViewModelFactory.create(healthInsuranceCardCameraModuleParam, healthInsuranceCardScannerProvider));
      this.contextProvider = new HealthInsuranceCardContextProvider(sDKUIComponentParam);
      // A fresh use case per get(), but the cached permission view model calls it only once per
      // component.
      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      // The permissions module supplies the view model stored under PermissionViewModel.class in
      // the map below, built from the camera permission use case.
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));
      // Two entries, matching the size hint 2. Values are providers, so neither view model exists
      // until the factory asks for it; the raw cast adapts the builder's type to the field's.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(HealthInsuranceCardCameraViewModel.class, healthInsuranceCardCameraViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // Cached factory, so repeated injections from one component receive the same
      // ViewModelProvider.Factory instance.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(HealthInsuranceCardScannerActivity activity) {
      injectHealthInsuranceCardScannerActivity(activity);
    }

    /**
     * Injects the camera UI settings before the factory. Settings come fresh from the parent on
     * each call, and a null there throws NullPointerException before the factory is set.
     */
    public final HealthInsuranceCardScannerActivity injectHealthInsuranceCardScannerActivity(
        HealthInsuranceCardScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUiComponent.cameraUiSettings()));
      BaseHealthInsuranceCardScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Holds only the parent reference and re-queries it on each get(); no instance is kept here.
     */
    public static final class HealthInsuranceCardScannerProvider implements Provider<HealthInsuranceCardScanner> {
      public final SDKUIComponent sdkUiComponent;

      public HealthInsuranceCardScannerProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public HealthInsuranceCardScanner get() {
        // Reads the scanner from the parent's ehicScanner() accessor; a null result throws
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.ehicScanner());
      }
    }

    public static final class HealthInsuranceCardContextProvider implements Provider<Context> {
      public final SDKUIComponent sdkUiComponent;

      public HealthInsuranceCardContextProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public Context get() {
        // Context is looked up in the parent on each call and must not be null.
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.provideContext());
      }
    }
  }
}
