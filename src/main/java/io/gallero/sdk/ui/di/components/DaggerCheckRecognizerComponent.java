/*
 * Wires the check-recognizer screen's dependency graph from four optional modules and one required
 * SDKUIComponent. Builder gathers these, and CheckRecognizerComponentImpl turns them into
 * providers in initializeComponents. Shared services (recognition strategy, contour detector,
 * image processor, result repositories, context, camera UI settings) are read lazily from
 * SDKUIComponent through small adapter providers. The module factories build a camera view model
 * and a permission view model. Both view models are keyed by class in one map behind a single
 * ViewModelProvider.Factory, which injectActivity hands to CheckRecognizerActivity together with
 * the camera UI settings.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.check.RecognitionStrategy;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.CheckModule;
import io.gallero.sdk.ui.di.modules.CheckModule_ProvideCheckCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.result.ResultRepository;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.check.BaseCheckRecognizerActivity_MembersInjector;
import io.gallero.sdk.ui.view.check.CheckCameraViewModel;
import io.gallero.sdk.ui.view.check.CheckRecognizerActivity;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;

import java.util.Map;
import java.util.Set;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * The private constructor keeps this holder from being instantiated, so builder() is the only way
 * in.
 */
public final class DaggerCheckRecognizerComponent {
  private DaggerCheckRecognizerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class CheckRecognizerComponentImpl implements CheckRecognizerComponent {
    /**
     * Parent every adapter provider reads from; nothing is fetched from it until some provider's
     * get() or injectActivity runs.
     */
    public final SDKUIComponent component;

    public final CheckRecognizerComponentImpl self = this;

    public Provider<RecognitionStrategy> checkRecognizerProvider;

    public Provider<ContourDetector> contourDetectorProvider;

    public Provider<ImageProcessor> imageProcessorProvider;

    public Provider<IDispatchersProvider> dispatchersProvider;

    public Provider<Set<ResultRepository<Object>>> resultRepositories;

    /**
     * Cached with DoubleCheck, so the camera view model and any other consumer within this
     * component share one repository instance.
     */
    public Provider<ResultRepository<Object>> resultRepository;

    /**
     * Cached, so every lookup of CheckCameraViewModel through the factory returns the same
     * instance for the lifetime of this component.
     */
    public Provider<ViewModel> checkCameraViewModel;

    public Provider<Context> contextProvider;

    /**
     * Not wrapped in DoubleCheck, so nothing is cached at this level.
     */
    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModel;

    /**
     * Holds exactly two entries, CheckCameraViewModel and PermissionViewModel, each mapped to its
     * cached provider.
     */
    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;

    public Provider<ViewModelProvider.Factory> viewModelFactory;

    /**
     * Every provider field stays null until initializeComponents returns, so inject must not be
     * reached from inside construction.
     */
    public CheckRecognizerComponentImpl(
      CheckModule checkModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam,
      PermissionsModule permissionsModuleParam,
      DispatchersModule dispatchersModuleParam,
      SDKUIComponent component) {
      this.component = component;

      initializeComponents(checkModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, component);

    }

    @SuppressWarnings("unchecked")
    public final void initializeComponents(final CheckModule checkModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam, final PermissionsModule permissionsModuleParam,
        final DispatchersModule dispatchersModuleParam, final SDKUIComponent component) {

      // Assignment order matters because each factory captures the provider field's current
      // reference. For example, resultRepositories must exist before resultRepository, and that
      // before checkCameraViewModel; reordering would pass null into a factory.
      this.checkRecognizerProvider = new CheckRecognizerProvider(component);

      this.contourDetectorProvider = new ContourDetectorProvider(component);

      this.imageProcessorProvider = new ImageProcessorProvider(component);

      // Dispatchers come from the dispatchers module rather than the parent component and are not
      // cached here.
      this.dispatchersProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);

      this.resultRepositories = new ResultRepositoriesProvider(component);

      // The repository is built from the set on the first get() only; DoubleCheck then returns
      // that same object, so later changes to the parent's set are not seen through this provider.
      this.resultRepository = DoubleCheck.provider(CheckModule_ProvideCheckRecognizerResultRepository$rtu_ui_bundle_releaseFactory.create(checkModuleParam, resultRepositories));

      // Nothing is constructed here. The view model is built on the first get() from the five
      // providers and is cached afterwards.
      this.checkCameraViewModel = DoubleCheck.provider(CheckModule_ProvideCheckCameraViewModelFactory.create(checkModuleParam, checkRecognizerProvider, contourDetectorProvider, imageProcessorProvider, dispatchersProvider, resultRepository));

      this.contextProvider = new ContextProvider(component);

      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);

      // Built and cached the same way as the camera view model, but it depends only on the
      // permission use case.
      this.permissionViewModel = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));

      // The raw Provider cast lets MapProviderFactory's result fit the field's wildcard map type;
      // the method's unchecked suppression covers it. The size hint of 2 matches the two put
      // calls.
      this.viewModelMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(CheckCameraViewModel.class, checkCameraViewModel).put(PermissionViewModel.class, permissionViewModel).build();

      // The factory itself is cached, so every injection receives the same factory object backed
      // by the same view model map.
      this.viewModelFactory = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelMap));
    }

    @Override
    public void inject(CheckRecognizerActivity activity) {
      injectActivity(activity);
    }

    /**
     * The camera UI settings are set first and then the factory. A null from cameraUiSettings()
     * throws NullPointerException before the factory is touched. The first call to
     * viewModelFactory.get() builds the whole view model chain lazily.
     */
    public final CheckRecognizerActivity injectActivity(CheckRecognizerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseCheckRecognizerActivity_MembersInjector.injectFactory(instance, viewModelFactory.get());
      return instance;
    }

    /**
     * Delegates to the parent on every get() with no caching of its own. A null from
     * checkRecognizer() raises NullPointerException.
     */
    public static final class CheckRecognizerProvider implements Provider<RecognitionStrategy> {
      public final SDKUIComponent component;

      public CheckRecognizerProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public RecognitionStrategy get() {
        return Preconditions.checkNotNullFromComponent(component.checkRecognizer());
      }
    }

    /**
     * Same delegation pattern as CheckRecognizerProvider, applied to the parent's contour
     * detector.
     */
    public static final class ContourDetectorProvider implements Provider<ContourDetector> {
      public final SDKUIComponent component;

      public ContourDetectorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public ContourDetector get() {
        return Preconditions.checkNotNullFromComponent(component.contourDetector());
      }
    }

    /**
     * Same delegation pattern, applied to the parent's image processor.
     */
    public static final class ImageProcessorProvider implements Provider<ImageProcessor> {
      public final SDKUIComponent component;

      public ImageProcessorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public ImageProcessor get() {
        return Preconditions.checkNotNullFromComponent(component.imageProcessor());
      }
    }

    /**
     * Returns the parent's set as is. A null set fails fast, but an empty set passes through to
     * the repository factory.
     */
    public static final class ResultRepositoriesProvider implements Provider<Set<ResultRepository<Object>>> {
      public final SDKUIComponent component;

      public ResultRepositoriesProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public Set<ResultRepository<Object>> get() {
        return Preconditions.checkNotNullFromComponent(component.resultRepositories());
      }
    }

    /**
     * Same delegation pattern, applied to the parent's context, which the permission use case
     * relies on.
     */
    public static final class ContextProvider implements Provider<Context> {
      public final SDKUIComponent component;

      public ContextProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(component.provideContext());
      }
    }
  }

  /**
   * Each setter rejects null immediately and returns the builder for chaining. Modules left unset
   * get default instances in build().
   */
  public static final class Builder {
    private CheckModule checkModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder checkModule(CheckModule checkModule) {
      this.checkModule = Preconditions.checkNotNull(checkModule);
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
     * Only SDKUIComponent is mandatory. A second build() call reuses the module instances already
     * stored in these fields, but it creates a new component with its own caches.
     */
    public CheckRecognizerComponent build() {
      if (checkModule == null) {
        this.checkModule = new CheckModule();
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
      // Throws IllegalStateException when sDKUIComponent was never set, before any module is
      // wired.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new CheckRecognizerComponentImpl(checkModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }
}
