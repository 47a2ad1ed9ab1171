/*
 * Builds the object graph for the medical certificate recognizer screen and injects
 * MedicalCertificateRecognizerActivity. The Builder defaults every module and requires only the
 * parent SDKUIComponent. initialize assembles the providers in dependency order: the scanner, the
 * dispatchers and the set of result repositories feed a single result repository, and these
 * together feed the camera view model. A separate chain goes from the context through the
 * camera-permission use case to the permission view model. Both view models go into a class-keyed
 * map behind a cached ViewModelProvider.Factory, which inject hands to the activity along with the
 * parent's camera UI settings.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import brariren.MedicalCertificateScanner;

import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.mc.BaseMedicalCertificateRecognizerActivity_MembersInjector;
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel;
import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity;

import java.util.Map;
import java.util.Set;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * Only a holder: the private constructor stops instantiation, so builder() is the single way in.
 */
public final class DaggerMedicalCertificateRecognizerComponent {
  private DaggerMedicalCertificateRecognizerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each setter rejects null with a NullPointerException, so an unset module can only come from
   * the defaults in build().
   */
  public static final class Builder {
    private MedicalCertificateCameraViewModule medicalCertificateCameraViewModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder medicalCertificateCameraViewModule(
        MedicalCertificateCameraViewModule medicalCertificateCameraViewModule) {
      this.medicalCertificateCameraViewModule = Preconditions.checkNotNull(medicalCertificateCameraViewModule);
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

    public Builder dispatchersModule(DispatchersModule dispatchersModule) {
      this.dispatchersModule = Preconditions.checkNotNull(dispatchersModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    /**
     * All four modules are optional here and are replaced by new default instances when unset.
     * This differs from the MRZ component, where the screen module must be supplied. A missing
     * sDKUIComponent throws IllegalStateException. The defaults stay in the builder, so repeated
     * build() calls share module objects.
     */
    public MedicalCertificateRecognizerComponent build() {
      if (medicalCertificateCameraViewModule == null) {
        this.medicalCertificateCameraViewModule = new MedicalCertificateCameraViewModule();
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new MedicalCertificateComponentImpl(medicalCertificateCameraViewModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  /**
   * The provider fields are public and not final because initialize assigns them after the
   * constructor has stored sdkUIComponent.
   */
  public static final class MedicalCertificateComponentImpl implements MedicalCertificateRecognizerComponent {
    public final MedicalCertificateComponentImpl self = this;

    public Provider<Set<ResultRepository<Object>>> resultRepositoriesProvider;

    public Provider<MedicalCertificateScanner> mcScannerProvider;

    public Provider<IDispatchersProvider> dispatchersProvider;

    public Provider<ResultRepository<Object>> resultRepositoryProvider;

    public Provider<ViewModel> mcCameraViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public final SDKUIComponent sdkUIComponent;

    public MedicalCertificateComponentImpl(
        MedicalCertificateCameraViewModule medicalCertificateCameraViewModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam, PermissionsModule permissionsModuleParam,
        DispatchersModule dispatchersModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUIComponent = sDKUIComponentParam;
      initialize(medicalCertificateCameraViewModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);

    }

    /**
     * Each create call captures the provider fields that already exist. Anything passed in must
     * therefore be assigned on an earlier line, or the consumer receives null. For example,
     * resultRepositoryProvider has to exist before mcCameraViewModelProvider.
     */
    public final void initialize(final MedicalCertificateCameraViewModule medicalCertificateCameraViewModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final DispatchersModule dispatchersModuleParam,
        final SDKUIComponent sDKUIComponentParam) {
      // Not cached: each get() asks the parent component, and through it SdkComponent, again.
      this.mcScannerProvider = new McScannerProvider(sDKUIComponentParam);
      // Not wrapped in DoubleCheck, so this provider itself does not cache. Within this file it is
      // read only by the cached view model below, so that view model is built from it once.
      this.dispatchersProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
      // The set comes from the parent on each get(). The DoubleCheck on the next line is what
      // reduces this to one read per component.
      this.resultRepositoriesProvider = new ResultRepositoriesProvider(sDKUIComponentParam);
      // Cached per component: the module derives one ResultRepository from the set on the first
      // request, and every later request reuses it.
      this.resultRepositoryProvider = DoubleCheck.provider(MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerResultRepository$rtu_ui_bundle_releaseFactory.create(medicalCertificateCameraViewModuleParam, resultRepositoriesProvider));
      // Lazily built and cached, so all lookups under MedicalCertificateCameraViewModel share one
      // instance. That instance holds the scanner, dispatchers and repository it was built with.
      this.mcCameraViewModelProvider = DoubleCheck.provider(MedicalCertificateCameraViewModule_ProvideMedicalCertificateRecognizerViewModelFactory.create(medicalCertificateCameraViewModuleParam, mcScannerProvider, dispatchersProvider, resultRepositoryProvider));
      this.contextProvider = new MedicalContextProvider(sDKUIComponentParam);
      // Not cached here; only the permission view model on the next line is cached.
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // builder(2) matches the two entries. Each value is a DoubleCheck provider, so repeated
      // lookups return the same view model.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(MedicalCertificateCameraViewModel.class, mcCameraViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // The factory is cached, so every activity injected through this component instance receives
      // the same factory and, through it, the same view models.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(MedicalCertificateRecognizerActivity activity) {
      injectActivity(activity);
    }

    public final MedicalCertificateRecognizerActivity injectActivity(
        MedicalCertificateRecognizerActivity instance) {
      // A null from cameraUiSettings() throws a NullPointerException before the factory is
      // injected. The settings are read fresh for each injection.
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUIComponent.cameraUiSettings()));
      BaseMedicalCertificateRecognizerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Adapts the parent's mcScanner into a Provider without caching. Its single consumer is the
     * cached view model.
     */
    public static final class McScannerProvider implements Provider<MedicalCertificateScanner> {
      public final SDKUIComponent sdkUIComponent;

      public McScannerProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public MedicalCertificateScanner get() {
        return Preconditions.checkNotNullFromComponent(sdkUIComponent.mcScanner());
      }
    }

    /**
     * Hands the parent's full set of result repositories to the module, which narrows it to one
     * repository in resultRepositoryProvider.
     */
    public static final class ResultRepositoriesProvider implements Provider<Set<ResultRepository<Object>>> {
      public final SDKUIComponent sdkUIComponent;

      public ResultRepositoriesProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public Set<ResultRepository<Object>> get() {
        // Throws a NullPointerException on a null set. An empty set still passes this check and is
        // left to the module.
        return Preconditions.checkNotNullFromComponent(sdkUIComponent.resultRepositories());
      }
    }

    /**
     * Bridges the parent's provideContext into the camera-permission chain; each get() asks the
     * parent again.
     */
    public static final class MedicalContextProvider implements Provider<Context> {
      public final SDKUIComponent sdkUIComponent;

      public MedicalContextProvider(SDKUIComponent sdkUIComponent) {
        this.sdkUIComponent = sdkUIComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(sdkUIComponent.provideContext());
      }
    }
  }
}
