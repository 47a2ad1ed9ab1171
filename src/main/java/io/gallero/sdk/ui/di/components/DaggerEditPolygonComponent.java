/*
 * Assembles the objects needed by the polygon-editing crop screen and injects them into a
 * CroppingActivity. The Builder collects modules and a required parent SDKUIComponent, and build()
 * fills in defaults before passing everything to EditPolygonComponentImpl. Its initialize() pulls
 * the page processor, contour detector and page file storage from the parent and feeds them into
 * the crop-and-rotate and detect-polygon use cases. Those use cases, plus the dispatchers, feed a
 * cached EditPolygonViewModel, which is registered in a one-entry class-keyed map behind a cached
 * ViewModelProvider.Factory. inject() then sets camera UI settings, that factory and the
 * sapManager on the activity.
 */
package io.gallero.sdk.ui.di.components;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.EditPolygonModule;
import io.gallero.sdk.ui.di.modules.EditPolygonModule_ProvideCropAndRotateUseCaseFactory;
import io.gallero.sdk.ui.di.modules.EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory;
import io.gallero.sdk.ui.di.modules.EditPolygonModule_ProvideEditPolygonViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.edit.BaseCroppingActivity_MembersInjector;
import io.gallero.sdk.ui.view.edit.CroppingActivity;
import io.gallero.sdk.ui.view.edit.EditPolygonViewModel;
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase;
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * The private constructor blocks instantiation, so builder() is the only way to obtain a
 * component.
 */
public final class DaggerEditPolygonComponent {

  private DaggerEditPolygonComponent() {
  }

  /**
   * Each call returns a fresh Builder with every field null, so modules set on one builder never
   * leak into another component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * build() replaces a null viewModelFactoryModule or dispatchersModule with a default instance,
   * but editPolygonModule and sDKUIComponent have no default and must be set first.
   */
  public static final class Builder {
    private ViewModelFactoryModule viewModelFactoryModule;

    private EditPolygonModule editPolygonModule;

    private SDKUIComponent sDKUIComponent;

    private DispatchersModule dispatchersModule;

    private Builder() {
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when editPolygonModule or
     * sDKUIComponent is still null. The defaults are written back into the builder, so a second
     * build() reuses the same module objects but yields a new component with its own cached view
     * model and factory.
     */
    public EditPolygonComponent build() {
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      Preconditions.checkBuilderRequirement(editPolygonModule, EditPolygonModule.class);
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new EditPolygonComponentImpl(viewModelFactoryModule, editPolygonModule, dispatchersModule, sDKUIComponent);
    }

    /**
     * Each setter throws NullPointerException on null instead of storing it, so passing null never
     * falls back to the default in build(); returning this allows chaining.
     */
    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }

    public Builder editPolygonModule(EditPolygonModule editPolygonModule) {
      this.editPolygonModule = Preconditions.checkNotNull(editPolygonModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    public Builder dispatchersModule(DispatchersModule dispatchersModule) {
      this.dispatchersModule = Preconditions.checkNotNull(dispatchersModule);
      return this;
    }
  }

  /**
   * The provider fields are assigned once in initialize() and only read afterwards. component
   * keeps the parent for the values injectCroppingActivity fetches directly rather than through a
   * provider.
   */
  public static final class EditPolygonComponentImpl implements EditPolygonComponent {
    public final EditPolygonComponentImpl self = this;

    public Provider<PageProcessor> pageProcessorProvider;

    public Provider<CropAndRotateUseCase> cropAndRotateUseCaseProvider;

    public Provider<ContourDetector> contourDetectorProvider;

    public Provider<PageFileStorage> pageFileStorageProvider;

    public Provider<DetectPolygonOnPageUseCase> detectPolygonOnPageUseCaseProvider;

    public Provider<IDispatchersProvider> dispatchersProviderFactory;

    /**
     * Typed as Provider<ViewModel> rather than the concrete view model type so it can be put
     * straight into the class-keyed map below.
     */
    public Provider<ViewModel> editPolygonViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoryMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public final SDKUIComponent component;

    public EditPolygonComponentImpl(ViewModelFactoryModule viewModelFactoryModuleParam,
        EditPolygonModule editPolygonModuleParam, DispatchersModule dispatchersModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      // The field is set before initialize() runs; initialize() uses only the parameter, while
      // injectCroppingActivity later reads the field.
      this.component = sDKUIComponentParam;
      initialize(viewModelFactoryModuleParam, editPolygonModuleParam, dispatchersModuleParam, sDKUIComponentParam);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final ViewModelFactoryModule viewModelFactoryModuleParam,
        final EditPolygonModule editPolygonModuleParam, final DispatchersModule dispatchersModuleParam,
        final SDKUIComponent sDKUIComponentParam) {
      // Order matters here: each factory captures the provider objects it is given at this point.
      // If a dependency's field were assigned after the factory that takes it, null would be
      // captured instead.
      this.pageProcessorProvider = new PageProcessorProvider(sDKUIComponentParam);
      this.cropAndRotateUseCaseProvider = EditPolygonModule_ProvideCropAndRotateUseCaseFactory.create(editPolygonModuleParam, pageProcessorProvider);
      this.contourDetectorProvider = new EditPolygonContourDetectorProvider(sDKUIComponentParam);
      this.pageFileStorageProvider = new PageFileStorageProvider(sDKUIComponentParam);
      this.detectPolygonOnPageUseCaseProvider = EditPolygonModule_ProvideDetectPolygonOnPageUseCaseFactory.create(editPolygonModuleParam, contourDetectorProvider, pageFileStorageProvider);
      this.dispatchersProviderFactory = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
      // DoubleCheck builds the view model on the first get() and returns that same instance
      // afterwards for this component's lifetime. The two use case providers beneath it get no
      // caching here.
      this.editPolygonViewModelProvider = DoubleCheck.provider(EditPolygonModule_ProvideEditPolygonViewModelFactory.create(editPolygonModuleParam, cropAndRotateUseCaseProvider, detectPolygonOnPageUseCaseProvider, dispatchersProviderFactory));
      // The single key is EditPolygonViewModel.class, so a lookup for any other ViewModel class
      // finds no entry. The raw Provider cast adapts MapProviderFactory's result to the field's
      // wildcard map type, which is why unchecked warnings are suppressed.
      this.viewModelFactoryMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(EditPolygonViewModel.class, editPolygonViewModelProvider).build();
      // Also cached, so every activity injected from this component receives the same
      // ViewModelProvider.Factory instance.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelFactoryMap));
    }

    @Override
    public void inject(CroppingActivity view) {
      injectCroppingActivity(view);
    }

    /**
     * Sets three members: camera UI settings from the parent, the cached factory, then the
     * sapManager from the parent. checkNotNullFromComponent throws NullPointerException if the
     * parent returns null for either direct value, leaving the activity partly injected.
     */
    public final CroppingActivity injectCroppingActivity(CroppingActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseCroppingActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      BaseCroppingActivity_MembersInjector.injectSapManager(instance, Preconditions.checkNotNullFromComponent(component.sapManager()));
      return instance;
    }

    /**
     * Asks the parent for its pageProcessor on every get() instead of holding a reference, so
     * whatever the parent returns at that moment is used; a null result throws
     * NullPointerException.
     */
    public static final class PageProcessorProvider implements Provider<PageProcessor> {
      public final SDKUIComponent component;

      public PageProcessorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public PageProcessor get() {
        return Preconditions.checkNotNullFromComponent(component.pageProcessor());
      }
    }

    /**
     * Same pattern as PageProcessorProvider: it delegates to the parent's contourDetector() on
     * each get() and rejects null.
     */
    public static final class EditPolygonContourDetectorProvider implements Provider<ContourDetector> {
      public final SDKUIComponent component;

      public EditPolygonContourDetectorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public ContourDetector get() {
        return Preconditions.checkNotNullFromComponent(component.contourDetector());
      }
    }

    /**
     * Delegates to the parent's pageFileStorage() on each get() and rejects a null result, like
     * the two providers above.
     */
    public static final class PageFileStorageProvider implements Provider<PageFileStorage> {
      public final SDKUIComponent component;

      public PageFileStorageProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public PageFileStorage get() {
        return Preconditions.checkNotNullFromComponent(component.pageFileStorage());
      }
    }
  }
}
