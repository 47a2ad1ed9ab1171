/*
 * Assembles the object graph for the generic document recognizer screen. A builder collects three
 * optional modules and a required parent SDKUIComponent. The component then wires providers that
 * pull the recognizer, the result repositories and the context from that parent. The recognizer, a
 * scanning session, a result repository and three view models are each created lazily and cached
 * for the life of one component instance, so every consumer inside it shares the same objects. The
 * three view model providers go into a map keyed by view model class, which feeds the single
 * ViewModelProvider.Factory that inject hands to the activity.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import genericdocument.GenericDocumentRecognizer;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import io.gallero.sdk.ui.di.modules.GenericDocumentModule;
import io.gallero.sdk.ui.di.modules.GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory;
import io.gallero.sdk.ui.di.modules.GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.genericdocument.BaseGenericDocumentRecognizerActivity_MembersInjector;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentRecognizerActivity;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentScanningSession;
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;

import java.util.Map;
import java.util.Set;

public final class DaggerGenericDocumentComponent {
  private DaggerGenericDocumentComponent() {
  }

  /**
   * Each call returns a fresh builder, and each component built from it owns its own cached
   * instances; only objects held by the shared SDKUIComponent are common to several components.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Module setters are optional, and calling one twice keeps the last value. A null argument is
   * rejected at once with a NullPointerException rather than being left for build to replace with
   * a default.
   */
  public static final class Builder {
    private GenericDocumentModule genericDocumentModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder genericDocumentModule(GenericDocumentModule genericDocumentModule) {
      this.genericDocumentModule = Preconditions.checkNotNull(genericDocumentModule);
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
     * Any module left unset is replaced by an instance from its no-argument constructor, so
     * setting only sDKUIComponent is enough to build.
     */
    public GenericDocumentComponent build() {
      if (genericDocumentModule == null) {
        this.genericDocumentModule = new GenericDocumentModule();
      }
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      // The parent component has no default: if sDKUIComponent was never set, this throws
      // IllegalStateException before any provider is wired.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new GenericDocumentComponentImpl(genericDocumentModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }
  }

  /**
   * Provider fields are assigned once in initialize and only read afterwards. sdkUiComponent is
   * kept separately because member injection reads camera UI settings from it directly, not
   * through a provider.
   */
  public static final class GenericDocumentComponentImpl implements GenericDocumentComponent {
    public final SDKUIComponent sdkUiComponent;

    public final GenericDocumentComponentImpl self = this;

    /**
     * Raw source of the recognizer; it asks the parent component on every get() and caches
     * nothing.
     */
    public Provider<GenericDocumentRecognizer> genericDocumentRecognizerProvider;

    /**
     * Module-provided recognizer derived from the raw one. It is cached, so the session and the
     * camera view model receive the same instance.
     */
    public Provider<GenericDocumentRecognizer> genericDocumentRecognizer;

    public Provider<GenericDocumentScanningSession> scanningSessionProvider;

    public Provider<Set<ResultRepository<Object>>> resultRepositoriesProvider;

    public Provider<ViewModel> cameraViewModelProvider;

    public Provider<ResultRepository<Object>> resultRepositoryProvider;

    public Provider<ViewModel> fieldListViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public GenericDocumentComponentImpl(GenericDocumentModule genericDocumentModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUiComponent = sDKUIComponentParam;
      initialize(genericDocumentModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Providers are created in dependency order, and each factory receives provider fields
     * assigned earlier in this method. Moving a line above the fields it reads would pass null
     * into a factory.
     */
    public final void initialize(final GenericDocumentModule genericDocumentModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      // Nothing is fetched from sDKUIComponentParam here; these wrapper providers defer each
      // parent call until their get() runs.
      this.genericDocumentRecognizerProvider = new GenericDocumentRecognizerProvider(sDKUIComponentParam);
      // DoubleCheck.provider memoizes the module factory: the first get() runs the module method,
      // and later calls return that same object.
      this.genericDocumentRecognizer = DoubleCheck.provider(GenericDocumentModule_ProvideGenericDocumentRecognizer$rtu_ui_bundle_releaseFactory.create(genericDocumentModuleParam, genericDocumentRecognizerProvider));
      // The session is built from the cached recognizer and is cached itself, so the camera view
      // model and the field list view model below share one session.
      this.scanningSessionProvider = DoubleCheck.provider(GenericDocumentModule_ProvideGenericDocumentSession$rtu_ui_bundle_releaseFactory.create(genericDocumentModuleParam, genericDocumentRecognizer));
      this.resultRepositoriesProvider = new GenericDocumentResultRepositoriesProvider(sDKUIComponentParam);
      this.cameraViewModelProvider = DoubleCheck.provider(GenericDocumentModule_ProvideGenericDocumentCameraViewModelFactory.create(genericDocumentModuleParam, scanningSessionProvider, genericDocumentRecognizer));
      // Turns the parent's set of result repositories into the single repository the field list
      // view model uses; the set is read only when this provider is first resolved.
      this.resultRepositoryProvider = DoubleCheck.provider(GenericDocumentModule_ProvideGenericDocumentResultRepository$rtu_ui_bundle_releaseFactory.create(genericDocumentModuleParam, resultRepositoriesProvider));
      this.fieldListViewModelProvider = DoubleCheck.provider(GenericDocumentModule_ProvideGenericDocumentFieldListViewModelFactory.create(genericDocumentModuleParam, scanningSessionProvider, resultRepositoryProvider));
      this.contextProvider = new GenericDocumentContextProvider(sDKUIComponentParam);
      // Not wrapped in DoubleCheck, so each get() builds a new use case; within this component it
      // is resolved once, because its only consumer below is cached.
      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));
      // The map holds the three cached view model providers, not view model instances, so a view
      // model is created only when its entry's get() is called. The size hint 3 matches the three
      // put calls, and the raw Provider cast bridges the builder's declared type to the field's
      // generic type.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3).put(GenericDocumentCameraViewModel.class, cameraViewModelProvider).put(GenericDocumentFieldListViewModel.class, fieldListViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // The factory is cached, so every activity injected by this component receives the same
      // ViewModelProvider.Factory, backed by the same cached view model providers.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    @Override
    public void inject(GenericDocumentRecognizerActivity activity) {
      injectGenericDocumentRecognizerActivity(activity);
    }

    /**
     * Sets the activity's members in a fixed order: camera UI settings first, then the view model
     * factory. The settings are fetched from the parent on every call, while the factory comes
     * from the cached provider.
     */
    public final GenericDocumentRecognizerActivity injectGenericDocumentRecognizerActivity(
        GenericDocumentRecognizerActivity instance) {
      // A null from cameraUiSettings() raises a NullPointerException here rather than leaving the
      // field unset.
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUiComponent.cameraUiSettings()));
      BaseGenericDocumentRecognizerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Adapts one parent accessor into a Provider without caching, so the parent is queried on each
     * get(); the two nested providers below follow the same pattern.
     */
    public static final class GenericDocumentRecognizerProvider implements Provider<GenericDocumentRecognizer> {
      public final SDKUIComponent sdkUiComponent;

      public GenericDocumentRecognizerProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public GenericDocumentRecognizer get() {
        // A null recognizer from the parent is rejected with a NullPointerException at the point
        // of use.
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.genericDocumentRecognizer());
      }
    }

    public static final class GenericDocumentResultRepositoriesProvider implements Provider<Set<ResultRepository<Object>>> {
      public final SDKUIComponent sdkUiComponent;

      public GenericDocumentResultRepositoriesProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public Set<ResultRepository<Object>> get() {
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.resultRepositories());
      }
    }

    public static final class GenericDocumentContextProvider implements Provider<Context> {
      public final SDKUIComponent sdkUiComponent;

      public GenericDocumentContextProvider(SDKUIComponent sdkUiComponent) {
        this.sdkUiComponent = sdkUiComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(sdkUiComponent.provideContext());
      }
    }
  }
}
