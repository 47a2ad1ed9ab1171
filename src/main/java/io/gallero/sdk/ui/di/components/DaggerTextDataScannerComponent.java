/*
 * Builds the object graph for a text-data scanning activity. A builder collects three optional
 * modules and one required parent component. The resulting component then wires its providers in
 * dependency order inside initialize. Values owned by the parent (recognizer, context, camera UI
 * settings) are fetched through it when needed, while the two view models and the view-model
 * factory are cached per component instance. Injection gives the activity its camera UI settings
 * and a ViewModelProvider.Factory backed by a map from view-model class to provider. Through that
 * one factory the activity can get either the scanner view model or the permission view model.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import javax.inject.Provider;

import generictext.GenericTextRecognizer;

import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.TextDataScannerCameraViewModule;
import io.gallero.sdk.ui.di.modules.TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.generictext.BaseTextDataScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.generictext.TextDataScannerActivity;
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;

import java.util.Map;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

public final class DaggerTextDataScannerComponent {
  private DaggerTextDataScannerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the inputs for build. Every setter rejects null at once with a NullPointerException,
   * so an unset value can only end as a default module or a failure inside build.
   */
  public static final class Builder {
    private TextDataScannerCameraViewModule textDataScannerCameraViewModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Modules left unset are default-constructed and stored back into the builder. A second build
     * call therefore reuses those same module instances, but it returns a new component with its
     * own caches. The parent component has no default: if it was never set,
     * checkBuilderRequirement throws an IllegalStateException naming SDKUIComponent.
     */
    public TextDataScannerComponent build() {
      if(textDataScannerCameraViewModule == null) {
        this.textDataScannerCameraViewModule = new TextDataScannerCameraViewModule();
      }
      if(viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if(permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new TextDataScannerComponentImpl(textDataScannerCameraViewModule, viewModelFactoryModule, permissionsModule, sDKUIComponent);
    }

    public Builder textDataScannerCameraViewModule(TextDataScannerCameraViewModule module) {
      this.textDataScannerCameraViewModule = Preconditions.checkNotNull(module);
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
   * Holds the provider graph for one component instance. Providers wrapped by DoubleCheck compute
   * their value at most once per instance, so two components built from the same builder do not
   * share view models.
   */
  public static final class TextDataScannerComponentImpl implements TextDataScannerComponent {
    public final TextDataScannerComponentImpl self = this;

    public Provider<ViewModel> textDataScannerViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<GenericTextRecognizer> recognizerProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    /**
     * Stored beside the providers because injection reads camera UI settings from it directly on
     * every inject call.
     */
    public final SDKUIComponent sdkUIComponent;

    public TextDataScannerComponentImpl(TextDataScannerCameraViewModule textDataScannerCameraViewModuleParam, ViewModelFactoryModule viewModelFactoryModuleParam, PermissionsModule permissionsModuleParam, SDKUIComponent sDKUIComponentParam) {
      this.sdkUIComponent = sDKUIComponentParam;
      initialize(textDataScannerCameraViewModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, sDKUIComponentParam);

    }

    /**
     * Each create call captures the provider field as it stands at that moment, so every
     * dependency must be assigned before it is passed on. For example, moving the recognizer line
     * below the view-model line would capture null, and the first get would fail.
     */
    public final void initialize(final TextDataScannerCameraViewModule textDataScannerCameraViewModuleParam, final ViewModelFactoryModule viewModelFactoryModuleParam, final PermissionsModule permissionsModuleParam, final SDKUIComponent sDKUIComponentParam) {
      this.recognizerProvider = new RecognizerProvider(sDKUIComponentParam);
      this.textDataScannerViewModelProvider = DoubleCheck.provider(TextDataScannerCameraViewModule_ProvideTextDataScannerViewModelFactory.create(textDataScannerCameraViewModuleParam, recognizerProvider));
      this.contextProvider = new ContextProvider(sDKUIComponentParam);
      // Not cached, so each get builds a new use case. In this component it is read only by the
      // cached permission view-model provider, so at most one use case is built per component.
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // Two entries keyed by view-model class. Building the map does not call either view-model
      // provider, so neither view model exists until the factory asks for its class. The raw cast
      // adapts the map provider to the field's declared type.
      this.viewModelProviderMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(TextDataScannerCameraViewModel.class, textDataScannerViewModelProvider).put(PermissionViewModel.class, permissionViewModelProvider).build();
      // Cached, so every activity injected by this component receives the same factory and,
      // through it, the same two view-model instances.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelProviderMap));
    }

    /**
     * Settings are injected before the factory. cameraUiSettings is read from the parent again on
     * every call, and a null from it raises a NullPointerException through
     * checkNotNullFromComponent.
     */
    public final TextDataScannerActivity injectTextDataScannerActivity(TextDataScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(sdkUIComponent.cameraUiSettings()));
      BaseTextDataScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    @Override
    public void inject(TextDataScannerActivity activity) {
      injectTextDataScannerActivity(activity);
    }

    /**
     * Brings the parent's recognizer into this graph without caching: each get asks the parent
     * again and rejects a null result.
     */
    public static final class RecognizerProvider implements Provider<GenericTextRecognizer> {
      public final SDKUIComponent sDKUIComponent;

      public RecognizerProvider(SDKUIComponent sDKUIComponent) {
        this.sDKUIComponent = sDKUIComponent;
      }

      @Override
      public GenericTextRecognizer get() {
        return Preconditions.checkNotNullFromComponent(sDKUIComponent.genericTextRecognizer());
      }
    }

    /**
     * Brings the parent's context into this graph the same way; here it serves only to build the
     * camera permission use case.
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
