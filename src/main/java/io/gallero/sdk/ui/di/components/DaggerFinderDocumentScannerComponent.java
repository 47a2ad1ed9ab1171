/*
 * Assembles the objects needed by the finder document scanner screen and injects them into a
 * FinderDocumentScannerActivity. build() defaults all four modules and requires only the parent
 * SDKUIComponent. initialize() adapts six parent services into providers: contour detector, draft
 * page file storage, draft page processor, cleaner, draft page storage processor and context. It
 * builds five use cases on top of them: save taken picture, filter draft page, remove draft page,
 * finalize pages and check camera permission. These feed two cached view models, registered in a
 * class-keyed map behind one cached ViewModelProvider.Factory that injection hands to the activity
 * along with the camera UI settings.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.FinderDocumentScannerModule;
import io.gallero.sdk.ui.di.modules.FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.camera.BaseFinderDocumentScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel;
import io.gallero.sdk.ui.view.camera.FinderDocumentScannerActivity;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase;
import io.gallero.sdk.ui.view.interactor.FilterDraftDocumentPageUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase;
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase;
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase_Factory;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

/**
 * The private constructor blocks instantiation, so builder() is the only entry point.
 */
public final class DaggerFinderDocumentScannerComponent {

  private DaggerFinderDocumentScannerComponent() {
  }

  /**
   * Each call returns a new Builder with every field null.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every module here has a default, so sDKUIComponent is the only value build() insists on.
   */
  public static final class Builder {
    private FinderDocumentScannerModule finderDocumentScannerModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    /**
     * Each null module is replaced by a new default and stored back into the builder. A missing
     * sDKUIComponent throws IllegalStateException from checkBuilderRequirement only after those
     * defaults have been filled in. Calling build() twice reuses the modules but creates separate
     * components, each with its own cached view models.
     */
    public FinderDocumentScannerComponent build() {
      if (finderDocumentScannerModule == null) {
        this.finderDocumentScannerModule = new FinderDocumentScannerModule();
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
      return new FinderDocumentScannerComponentImpl(finderDocumentScannerModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }

    /**
     * Each setter throws NullPointerException on null rather than storing it, so null cannot be
     * used to request the default module; the builder is returned for chaining.
     */
    public Builder finderDocumentScannerModule(FinderDocumentScannerModule finderDocumentScannerModule) {
      this.finderDocumentScannerModule = Preconditions.checkNotNull(finderDocumentScannerModule);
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
  }

  /**
   * The provider fields are written once by initialize() and then only read. component holds the
   * parent for the camera UI settings looked up directly during injection.
   */
  public static final class FinderDocumentScannerComponentImpl implements FinderDocumentScannerComponent {
    public final FinderDocumentScannerComponentImpl self = this;

    public Provider<ContourDetector> contourDetectorProvider;

    public Provider<DraftPageFileStorage> draftPageFileStorageProvider;

    /**
     * Although the field name has no Provider suffix, it holds a Provider, as do the other use
     * case fields; they are read only by the view model factories built below.
     */
    public Provider<SaveTakenPictureUseCase> saveTakenPictureUseCase;

    public Provider<DraftPageProcessor> draftPageProcessorProvider;

    public Provider<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCase;

    public Provider<Cleaner> cleanerProvider;

    public Provider<RemoveDraftPageUseCase> removeDraftPageUseCase;

    public Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider;

    public Provider<FinalizePagesUseCase> finalizePagesUseCase;

    public Provider<IDispatchersProvider> dispatchersProviderFactory;

    /**
     * Typed as Provider<ViewModel> so it can be placed directly into the class-keyed map; the same
     * holds for permissionViewModelProvider.
     */
    public Provider<ViewModel> documentScannerCameraViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModelProvider;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelFactoryMap;

    public Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public final SDKUIComponent component;

    public FinderDocumentScannerComponentImpl(
        FinderDocumentScannerModule finderDocumentScannerModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, DispatchersModule dispatchersModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      // Assigned before initialize() runs; initialize() works from the parameter, and
      // injectFinderDocumentScannerActivity reads this field.
      this.component = sDKUIComponentParam;
      initialize(finderDocumentScannerModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);
    }

    @SuppressWarnings("unchecked")
    public final void initialize(final FinderDocumentScannerModule finderDocumentScannerModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam,
        final DispatchersModule dispatchersModuleParam, final SDKUIComponent sDKUIComponentParam) {
      // Each provider below is created before the factory that consumes it, because factories
      // capture the provider objects passed to them. Reordering a pair would hand a still-null
      // field to that factory.
      this.contourDetectorProvider = new FinderContourDetectorProvider(sDKUIComponentParam);
      this.draftPageFileStorageProvider = new DraftPageFileStorageProvider(sDKUIComponentParam);
      // Each use case is built on exactly one parent-backed provider: draft page file storage
      // here, then draft page processor, cleaner and draft page storage processor in the pairs
      // that follow.
      this.saveTakenPictureUseCase = SaveTakenPictureUseCase_Factory.create(draftPageFileStorageProvider);
      this.draftPageProcessorProvider = new DraftPageProcessorProvider(sDKUIComponentParam);
      this.filterDraftDocumentPageUseCase = FilterDraftDocumentPageUseCase_Factory.create(draftPageProcessorProvider);
      this.cleanerProvider = new CleanerProvider(sDKUIComponentParam);
      this.removeDraftPageUseCase = RemoveDraftPageUseCase_Factory.create(cleanerProvider);
      this.draftPageStorageProcessorProvider = new DraftPageStorageProcessorProvider(sDKUIComponentParam);
      this.finalizePagesUseCase = FinalizePagesUseCase_Factory.create(draftPageStorageProcessorProvider);
      // Only the document scanner view model receives the dispatchers; the permission view model
      // is built without them.
      this.dispatchersProviderFactory = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
      // The contour detector plus the four draft page use cases and the dispatchers go into one
      // factory. DoubleCheck makes the first get() create the view model and every later get()
      // return that same instance for this component.
      this.documentScannerCameraViewModelProvider = DoubleCheck.provider(FinderDocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory.create(finderDocumentScannerModuleParam, contourDetectorProvider, saveTakenPictureUseCase, filterDraftDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProviderFactory));
      // The context is needed only for the permission check, so it is wired after the scanner view
      // model and is not one of that view model's inputs.
      this.contextProvider = new ContextProvider(sDKUIComponentParam);
      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      // Cached with DoubleCheck like the scanner view model, so one PermissionViewModel exists per
      // component and is created only when first requested.
      this.permissionViewModelProvider = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));
      // builder(2) sizes the map for exactly two entries. A lookup with
      // DocumentScannerCameraViewModel.class yields the scanner provider,
      // PermissionViewModel.class yields the permission provider, and any other class has no
      // entry. The raw Provider casts bridge the wildcard generic types; the unchecked warnings
      // are suppressed on initialize().
      this.viewModelFactoryMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(DocumentScannerCameraViewModel.class, (Provider) documentScannerCameraViewModelProvider).put(PermissionViewModel.class, (Provider) permissionViewModelProvider).build();
      // The factory is cached too, so every activity injected from this component shares one
      // ViewModelProvider.Factory and, through it, the same two cached view models.
      this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelFactoryMap));
    }

    @Override
    public void inject(FinderDocumentScannerActivity view) {
      injectFinderDocumentScannerActivity(view);
    }

    /**
     * Sets two members: camera UI settings from the parent, where a null result throws
     * NullPointerException, and then the cached factory. No sapManager is injected for this
     * activity.
     */
    public final FinderDocumentScannerActivity injectFinderDocumentScannerActivity(
        FinderDocumentScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseFinderDocumentScannerActivity_MembersInjector.injectFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Calls the parent's draftPageProcessor() on every get() rather than caching the result, and
     * throws NullPointerException if the parent returns null.
     */
    public static final class DraftPageProcessorProvider implements Provider<DraftPageProcessor> {
      public final SDKUIComponent component;

      public DraftPageProcessorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public DraftPageProcessor get() {
        return Preconditions.checkNotNullFromComponent(component.draftPageProcessor());
      }
    }

    /**
     * Delegates to the parent's provideCleaner() on each get() and rejects null, following the
     * same pattern.
     */
    public static final class CleanerProvider implements Provider<Cleaner> {
      public final SDKUIComponent component;

      public CleanerProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public Cleaner get() {
        return Preconditions.checkNotNullFromComponent(component.provideCleaner());
      }
    }

    /**
     * Supplies the Context behind the camera permission check by calling the parent's
     * provideContext() on each get() and rejecting null.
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

    /**
     * Delegates to the parent's contourDetector() on every get(), and the detector goes straight
     * into the scanner view model factory without any use case in between.
     */
    public static final class FinderContourDetectorProvider implements Provider<ContourDetector> {
      public final SDKUIComponent component;

      public FinderContourDetectorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public ContourDetector get() {
        return Preconditions.checkNotNullFromComponent(component.contourDetector());
      }
    }

    /**
     * Backs only the save-taken-picture use case; each get() calls the parent's
     * draftPageFileStorage() and rejects null.
     */
    public static final class DraftPageFileStorageProvider implements Provider<DraftPageFileStorage> {
      public final SDKUIComponent component;

      public DraftPageFileStorageProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public DraftPageFileStorage get() {
        return Preconditions.checkNotNullFromComponent(component.draftPageFileStorage());
      }
    }

    /**
     * Backs only the finalize-pages use case; each get() calls the parent's
     * draftPageStorageProcessor() and throws NullPointerException on a null result.
     */
    public static final class DraftPageStorageProcessorProvider implements Provider<DraftPageStorageProcessor> {
      public final SDKUIComponent component;

      public DraftPageStorageProcessorProvider(SDKUIComponent component) {
        this.component = component;
      }

      @Override
      public DraftPageStorageProcessor get() {
        return Preconditions.checkNotNullFromComponent(component.draftPageStorageProcessor());
      }
    }
  }
}
