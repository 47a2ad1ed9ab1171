/*
 * Builds the object graph for the MRZ scanner screen and injects MRZScannerActivity. The Builder
 * collects the modules and the parent SDKUIComponent, and the component turns them into a chain of
 * providers once, in initialize. inject then gives the activity its camera UI settings and a
 * ViewModelProvider.Factory. The scanner and the context are fetched from the parent on every
 * request through two small Provider classes. The scanning session, both view models and the
 * factory are cached per component by Dagger's DoubleCheck. The map handed to the factory holds
 * two entries, keyed by MrzCameraViewModel and PermissionViewModel.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import app.mrz.MRZScannerSource;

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

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * Only a holder: the private constructor stops instantiation, so builder() is the single way in.
 */
public final class DaggerMRZCameraComponent {
  private DaggerMRZCameraComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each setter rejects null at once with a NullPointerException, so a module can be left unset
   * but never set to null.
   */
  public static final class Builder {
    private MrzModule mrzModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder mrzModule(MrzModule mrzModule) {
      this.mrzModule = Preconditions.checkNotNull(mrzModule);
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
     * mrzModule and sDKUIComponent must both have been set, or checkBuilderRequirement throws
     * IllegalStateException naming the missing class. The other two modules fall back to fresh
     * default instances. Those defaults are written back into the builder, so a second build()
     * reuses the same module objects.
     */
    public MRZCameraComponent build() {

      Preconditions.checkBuilderRequirement(mrzModule, MrzModule.class);
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new MrzCameraComponentImpl(mrzModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }
  }

  /**
   * The provider fields are public and not final because initialize assigns them after the
   * constructor has stored sdkUIComponent.
   */
  public static final class MrzCameraComponentImpl implements MRZCameraComponent {
    public final MrzCameraComponentImpl self = this;

    public Provider<MRZScannerSource> mrzScannerProvider;

    public Provider<MrzScanningSession> scanningSessionProvider;

    public Provider<ViewModel> mrzCameraViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public final SDKUIComponent sdkUIComponent;

    public MrzCameraComponentImpl(MrzModule mrzModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam, PermissionsModule permissionsModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      this.sdkUIComponent = sDKUIComponentParam;
      initialize(mrzModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Order matters here. Each create call captures the provider fields as they are at that
     * moment. Moving a line above a provider it passes in would hand it a null field.
     */
    public final void initialize(final MrzModule mrzModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      // Not cached: each get() asks the parent again, and SdkUiComponentImpl forwards that
      // straight to SdkComponent.
      this.mrzScannerProvider = new MrzScannerProvider(sDKUIComponentParam);
      // DoubleCheck creates one session per component instance on the first get() and returns it
      // from then on.
      this.scanningSessionProvider = DoubleCheck.provider(MrzModule_ProvideMrzScanningSession$rtu_ui_bundle_releaseFactory.create(mrzModuleParam));
      // This view model is also built lazily and cached. Every lookup under MrzCameraViewModel for
      // this component therefore yields one instance, which holds the single cached session.
      this.mrzCameraViewModelProvider = DoubleCheck.provider(MrzModule_ProvideMrzCameraViewModelFactory.create(mrzModuleParam, mrzScannerProvider, scanningSessionProvider));
      this.contextProvider = new MrzContextProvider(sDKUIComponentParam);
      // Not wrapped in DoubleCheck, so nothing is cached at this level. Caching comes only from
      // permissionViewModelProvider on the next line.
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // builder(2) sizes the map for the two entries put in. The keys are the classes the factory
      // is asked for, and each value is a cached provider.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MrzCameraViewModel.class, mrzCameraViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(MRZScannerActivity activity) {
      injectActivity(activity);
    }

    public final MRZScannerActivity injectActivity(MRZScannerActivity instance) {
      // A null from cameraUiSettings() throws a NullPointerException before the factory is
      // injected. The settings are fetched fresh for each injection, while every activity injected
      // through this component gets the same cached factory.
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUIComponent.cameraUiSettings()));
      BaseMRZScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Brings the parent's provideContext into this graph. Within this file it feeds only the
     * camera-permission use case.
     */
    public static final class MrzContextProvider implements Provider<Context> {
      public final SDKUIComponent sdkUIComponent;

      public MrzContextProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(sdkUIComponent.provideContext());
      }
    }

    public static final class MrzScannerProvider implements Provider<MRZScannerSource> {
      public final SDKUIComponent sdkUIComponent;

      public MrzScannerProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public MRZScannerSource get() {
        // checkNotNullFromComponent turns a null from the parent into a NullPointerException here,
        // rather than letting null reach the view model.
        return Preconditions.checkNotNullFromComponent(sdkUIComponent.mrzScanner());
      }
    }
  }
}
