package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dg.a_2;

import mrz.MRZScannerSource;

import io.gallero.sdk.ui.di.modules.MrzModule;
import io.gallero.sdk.ui.di.modules.MrzModule_ProvideMrzCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.mrz.BaseMRZScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.mrz.MRZScannerActivity;
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel;
import io.gallero.sdk.ui.view.mrz.MrzScanningSession;

import java.util.Map;

import yb.c_2;
import yb.d_2;
import yb.e_2;

/**
 * Holds no state. Components are only obtained through builder(), since the constructor is
 * private.
 */
public final class DaggerMRZCameraComponent {
  private DaggerMRZCameraComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules and the parent component before one MrzCameraComponentImpl is created.
   * Setters may be called in any order. Each call replaces the earlier value.
   */
  public static final class Builder {
    private MrzModule mrzModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder mrzModule(MrzModule mrzModule) {
      this.mrzModule = e_2.b(mrzModule);
      return this;
    }

    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = e_2.b(viewModelFactoryModule);
      return this;
    }

    public Builder permissionsModule(PermissionsModule permissionsModule) {
      this.permissionsModule = e_2.b(permissionsModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = e_2.b(sDKUIComponent);
      return this;
    }

    /**
     * The MRZ module and the parent SDKUIComponent get no default here and are handed to e_2.a
     * with their class. The view-model factory and permissions modules are created when left
     * unset.
     */
    public MRZCameraComponent build() {

      e_2.a(mrzModule, MrzModule.class);
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      e_2.a(sDKUIComponent, SDKUIComponent.class);
      return new MrzCameraComponentImpl(mrzModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }
  }

  /**
   * Wires the MRZ scanner screen. Every provider is built once, in the constructor, and is kept
   * for the life of this component.
   */
  public static final class MrzCameraComponentImpl implements MRZCameraComponent {
    public final MrzCameraComponentImpl self = this;

    public a_2<MRZScannerSource> mrzScannerProvider;

    public a_2<MrzScanningSession> scanningSessionProvider;

    public a_2<ViewModel> mrzCameraViewModelProvider;

    public a_2<Context> contextProvider;

    public a_2<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    public a_2<ViewModel> permissionViewModelProvider;

    public a_2<Map<Class<? extends ViewModel>, a_2<ViewModel>>> viewModelProviderMap;

    public a_2<ViewModelProvider.Factory> viewModelFactoryProvider;

    public final SDKUIComponent sdkUIComponent;

    public MrzCameraComponentImpl(MrzModule mrzModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam, PermissionsModule permissionsModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      this.sdkUIComponent = sDKUIComponentParam;
      initialize(mrzModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Order matters: each factory receives the providers built on the lines above it. Moving a
     * line above one of its inputs would pass a still-null field.
     */
    public final void initialize(final MrzModule mrzModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      // Reads the MRZ scanner from the parent component on every get(). The instance is not stored
      // here.
      this.mrzScannerProvider = new MrzScannerProvider(sDKUIComponentParam);
      this.scanningSessionProvider = c_2.b(MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory.create(mrzModuleParam));
      this.mrzCameraViewModelProvider = c_2.b(MrzModule_ProvideMrzCameraViewModelFactory.create(mrzModuleParam, mrzScannerProvider, scanningSessionProvider));
      this.contextProvider = new MrzContextProvider(sDKUIComponentParam);
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = c_2.b(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // Maps each view-model class to its provider, and the factory resolves requests by class. A
      // view model missing from this map cannot be created through the injected factory. The 2
      // matches the two entries added.
      this.viewModelProviderMap = d_2.b(2).c(MrzCameraViewModel.class, mrzCameraViewModelProvider).c(PermissionViewModel.class, permissionViewModelProvider).b();
      this.viewModelFactoryProvider = c_2.b(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(MRZScannerActivity activity) {
      injectActivity(activity);
    }

    /**
     * Settings come from the parent on every injection, while the factory comes from the provider
     * wrapped in c_2.b during initialize.
     */
    public final MRZScannerActivity injectActivity(MRZScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, e_2.d(sdkUIComponent.cameraUiSettings()));
      BaseMRZScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Adapter that exposes the parent's context as a provider, so the permission use case can
     * depend on it.
     */
    public static final class MrzContextProvider implements a_2<Context> {
      public final SDKUIComponent sdkUIComponent;

      public MrzContextProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public Context get() {
        return e_2.d(sdkUIComponent.provideContext());
      }
    }

    /**
     * Adapter that exposes the parent's MRZ scanner as a provider for the view-model factory.
     */
    public static final class MrzScannerProvider implements a_2<MRZScannerSource> {
      public final SDKUIComponent sdkUIComponent;

      public MrzScannerProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public MRZScannerSource get() {
        return e_2.d(sdkUIComponent.mrzScanner());
      }
    }
  }
}
