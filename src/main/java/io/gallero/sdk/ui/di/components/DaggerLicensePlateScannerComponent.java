/*
 * Assembles the object graph for the license plate scanner screen. A builder accepts an optional
 * camera view module, view model factory module and permissions module, and requires a parent
 * SDKUIComponent. The resulting component draws the license plate scanner and the context from
 * that parent. It turns them into two view models, each created lazily and cached per component.
 * Both view models are registered by class in a map that backs one cached
 * ViewModelProvider.Factory, which inject gives to the activity together with camera UI settings
 * read from the parent.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.LicensePlateScannerCameraViewModule;
import io.gallero.sdk.ui.di.modules.LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.licenseplate.BaseLicensePlateScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel;

import java.util.Map;

import app.licenseplate.LicensePlateScanner;

public final class DaggerLicensePlateScannerComponent {
  private DaggerLicensePlateScannerComponent() {
  }

  /**
   * Returns a new builder each time, so separately built components keep separate cached view
   * models.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Optional module fields fall back to defaults in build; sDKUIComponent is the one field that
   * must be supplied. Passing null to any setter throws NullPointerException.
   */
  public static final class Builder {
    private LicensePlateScannerCameraViewModule licensePlateScannerCameraViewModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder licensePlateScannerCameraViewModule(
        LicensePlateScannerCameraViewModule licensePlateScannerCameraViewModule) {
      this.licensePlateScannerCameraViewModule = Preconditions.checkNotNull(licensePlateScannerCameraViewModule);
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
     * Unset modules get no-argument instances before the parent check runs, so build never fails
     * for a missing module.
     */
    public LicensePlateScannerComponent build() {
      if (licensePlateScannerCameraViewModule == null) {
        this.licensePlateScannerCameraViewModule = new LicensePlateScannerCameraViewModule();
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      // Fails with IllegalStateException when sDKUIComponent was never set, and no component is
      // created.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new LicensePlateScannerComponentImpl(licensePlateScannerCameraViewModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }
  }

  /**
   * Providers are assigned in initialize and then only read. The parent reference is stored as a
   * field because injection reads camera UI settings straight from it.
   */
  public static final class LicensePlateScannerComponentImpl implements LicensePlateScannerComponent {
    public final SDKUIComponent sdkUiComponent;

    public final LicensePlateScannerComponentImpl self = this;

    public Provider<LicensePlateScanner> licensePlateScannerProvider;

    public Provider<ViewModel> licensePlateViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public LicensePlateScannerComponentImpl(
        LicensePlateScannerCameraViewModule licensePlateScannerCameraViewModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUiComponent = sDKUIComponentParam;
      initialize(licensePlateScannerCameraViewModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Each line reads only provider fields assigned on earlier lines, so reordering could hand a
     * null provider into a factory.
     */
    public final void initialize(
        final LicensePlateScannerCameraViewModule licensePlateScannerCameraViewModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      // Wraps the parent accessor; calling it here fetches nothing, since the scanner is read only
      // when the view model below is first built.
      this.licensePlateScannerProvider = new LicensePlateScannerProvider(sDKUIComponentParam);
      // The camera view model is created on the first get() and reused afterwards, receiving the
      // scanner at that moment.
      this.licensePlateViewModelProvider = DoubleCheck.provider(LicensePlateScannerCameraViewModule_ProvideLicensePlateViewModelFactory.create(licensePlateScannerCameraViewModuleParam, licensePlateScannerProvider));
      this.contextProvider = new LicensePlateContextProvider(sDKUIComponentParam);
      // Unscoped, so each get() constructs a new use case around the context provider; the cached
      // permission view model means it is built once per component.
      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      // The permission view model is cached just like the camera view model, so both map entries
      // return stable instances.
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));
      // The size hint 2 matches the two put calls. Entries are providers, so view models stay
      // unbuilt until requested. The raw Provider cast reconciles the builder's result type with
      // the field's generic type.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(LicensePlateScannerCameraViewModel.class, licensePlateViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // Caching the factory gives every injected activity from this component the same
      // ViewModelProvider.Factory.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(LicensePlateScannerActivity activity) {
      injectLicensePlateScannerActivity(activity);
    }

    /**
     * Sets camera UI settings before the view model factory. The settings are re-read from the
     * parent on every call, while the factory is the cached one.
     */
    public final LicensePlateScannerActivity injectLicensePlateScannerActivity(
        LicensePlateScannerActivity instance) {
      // A null from cameraUiSettings() throws NullPointerException before the factory is injected.
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUiComponent.cameraUiSettings()));
      BaseLicensePlateScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Forwards each get() to the parent's licensePlateScanner() with no caching; the nested
     * context provider below works the same way.
     */
    public static final class LicensePlateScannerProvider implements Provider<LicensePlateScanner> {
      public final SDKUIComponent sdkUiComponent;

      public LicensePlateScannerProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public LicensePlateScanner get() {
        // Rejects a null scanner from the parent with a NullPointerException.
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.licensePlateScanner());
      }
    }

    public static final class LicensePlateContextProvider implements Provider<Context> {
      public final SDKUIComponent sdkUiComponent;

      public LicensePlateContextProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public Context get() {
        // The context is re-read from the parent on each call, and a null value throws.
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.provideContext());
      }
    }
  }
}
