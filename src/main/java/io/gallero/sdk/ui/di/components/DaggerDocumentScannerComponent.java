/*
 * Wires the document-scanner screen's dependency graph from four optional modules and one required
 * SDKUIComponent. Storage, processing, cleanup, contour detection and context services are read
 * lazily from the parent through adapter providers. Those services feed four use cases: saving a
 * taken picture, filtering a draft page, removing a draft page and finalizing pages. The module
 * combines the use cases with the contour detector and dispatchers into a scanner camera view
 * model. That view model and a permission view model share one class-keyed
 * ViewModelProvider.Factory, which injectActivity installs on DocumentScannerActivity along with
 * the camera UI settings.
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
import io.gallero.sdk.ui.di.modules.DocumentScannerModule;
import io.gallero.sdk.ui.di.modules.DocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.camera.BaseDocumentScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity;
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel;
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
 * The private constructor leaves builder() as the only entry point.
 */
public final class DaggerDocumentScannerComponent {
  private DaggerDocumentScannerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class DocumentScannerComponentImpl implements DocumentScannerComponent {
    /**
     * Parent that supplies every shared service. Adapters query it on each get(), so its own
     * scoping decides whether instances repeat.
     */
    public final SDKUIComponent component;

    public final DocumentScannerComponentImpl self = this;

    public Provider<ContourDetector> contourDetectorProvider;

    public Provider<DraftPageFileStorage> draftPageFileStorageProvider;

    /**
     * Built on demand from the draft-page file storage; it is not wrapped in DoubleCheck here.
     */
    public Provider<SaveTakenPictureUseCase> saveTakenPictureUseCase;

    public Provider<DraftPageProcessor> draftPageProcessorProvider;

    public Provider<FilterDraftDocumentPageUseCase> filterDraftDocumentPageUseCase;

    /**
     * Comes from the parent's provideCleaner() and is consumed only by removeDraftPageUseCase.
     */
    public Provider<Cleaner> cleanerProvider;

    public Provider<RemoveDraftPageUseCase> removeDraftPageUseCase;

    public Provider<DraftPageStorageProcessor> draftPageStorageProcessorProvider;

    /**
     * Built on demand from the draft-page storage processor and passed to the scanner view model
     * as its finalization step.
     */
    public Provider<FinalizePagesUseCase> finalizePagesUseCase;

    public Provider<IDispatchersProvider> dispatchersProvider;

    /**
     * Cached, so the activity and any later lookup through the factory share one scanner view
     * model for this component's lifetime.
     */
    public Provider<ViewModel> documentScannerViewModel;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCase;

    public Provider<ViewModel> permissionViewModel;

    /**
     * Holds exactly two entries, DocumentScannerCameraViewModel and PermissionViewModel, each
     * bound to its cached provider.
     */
    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMap;

    public Provider<ViewModelProvider.Factory> viewModelFactory;

    /**
     * Provider fields remain null until initializeComponents finishes, so injection is valid only
     * after construction completes.
     */
    public DocumentScannerComponentImpl(
      DocumentScannerModule documentScannerModuleParam,
      ViewModelFactoryModule viewModelFactoryModuleParam,
      PermissionsModule permissionsModuleParam,
      DispatchersModule dispatchersModuleParam,
      SDKUIComponent component) {
      this.component = component;

      initializeComponents(documentScannerModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, component);

    }

    @SuppressWarnings("unchecked")
    public final void initializeComponents(final DocumentScannerModule documentScannerModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam, final PermissionsModule permissionsModuleParam,
        final DispatchersModule dispatchersModuleParam, final SDKUIComponent component) {

      // Assignment order follows dependency order because factories capture the provider
      // references present at creation. Storage must precede saveTakenPictureUseCase, and all four
      // use cases must precede documentScannerViewModel; otherwise null would be captured.
      this.contourDetectorProvider = new ContourDetectorProvider(component);

      this.draftPageFileStorageProvider = new DraftPageFileStorageProvider(component);

      // Each use case factory takes exactly one parent-backed provider. The four use cases are
      // therefore independent of each other and only meet inside the view model.
      this.saveTakenPictureUseCase = SaveTakenPictureUseCase_Factory.create(draftPageFileStorageProvider);

      this.draftPageProcessorProvider = new DraftPageProcessorProvider(component);

      this.filterDraftDocumentPageUseCase = FilterDraftDocumentPageUseCase_Factory.create(draftPageProcessorProvider);

      this.cleanerProvider = new CleanerProvider(component);

      this.removeDraftPageUseCase = RemoveDraftPageUseCase_Factory.create(cleanerProvider);

      this.draftPageStorageProcessorProvider = new DraftPageStorageProcessorProvider(component);

      this.finalizePagesUseCase = FinalizePagesUseCase_Factory.create(draftPageStorageProcessorProvider);

      // Dispatchers are supplied by the dispatchers module, not by the parent, and are not cached
      // at this level.
      this.dispatchersProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);

      // Nothing is built yet. On the first get() the module combines the contour detector, four
      // use cases and dispatchers into one view model, and DoubleCheck returns that instance
      // afterwards.
      this.documentScannerViewModel = DoubleCheck.provider(DocumentScannerModule_ProvideDocumentScannerCameraViewModelFactory.create(documentScannerModuleParam, contourDetectorProvider, saveTakenPictureUseCase, filterDraftDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProvider));

      this.contextProvider = new ContextProvider(component);

      this.checkCameraPermissionUseCase = CheckCameraPermissionUseCase_Factory.create(contextProvider);

      // The permission view model depends only on the camera permission use case, which reads the
      // context lazily, and is cached like the scanner view model.
      this.permissionViewModel = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCase));

      // The raw Provider cast adapts MapProviderFactory's result to the field's wildcard type
      // under the method's unchecked suppression. The size hint of 2 equals the number of put
      // calls.
      this.viewModelMap = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(DocumentScannerCameraViewModel.class, documentScannerViewModel).put(PermissionViewModel.class, permissionViewModel).build();

      // Caching the factory means repeated injections share one factory and therefore one pair of
      // view models.
      this.viewModelFactory = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, viewModelMap));
    }

    @Override
    public void inject(DocumentScannerActivity activity) {
      injectActivity(activity);
    }

    /**
     * Settings are injected before the factory. A null cameraUiSettings() throws
     * NullPointerException first. The first factory get() triggers construction of the whole view
     * model chain, including every use case.
     */
    public final DocumentScannerActivity injectActivity(DocumentScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseDocumentScannerActivity_MembersInjector.injectFactory(instance, viewModelFactory.get());
      return instance;
    }

    /**
     * Calls the parent on every get() without caching. A null contour detector raises
     * NullPointerException at that moment, not at build time.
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
     * Same delegation pattern, applied to draft-page file storage, which is used only by
     * saveTakenPictureUseCase.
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
     * Same delegation pattern, applied to the draft-page processor, which is used only by
     * filterDraftDocumentPageUseCase.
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
     * Delegates to provideCleaner() on the parent. A null result fails fast with
     * NullPointerException.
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
     * Same delegation pattern, applied to the draft-page storage processor, which is used only by
     * finalizePagesUseCase.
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

    /**
     * Same delegation pattern, applied to the parent's context for the permission check.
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
   * Setters reject null right away and support chaining. Unset modules are filled with default
   * instances in build().
   */
  public static final class Builder {
    private DocumentScannerModule documentScannerModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder documentScannerModule(DocumentScannerModule documentScannerModule) {
      this.documentScannerModule = Preconditions.checkNotNull(documentScannerModule);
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
     * Defaults are written back into the builder fields, so a repeated build() reuses the same
     * module objects while producing a separate component with fresh caches.
     */
    public DocumentScannerComponent build() {
      if (documentScannerModule == null) {
        this.documentScannerModule = new DocumentScannerModule();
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
      // Throws IllegalStateException when no SDKUIComponent was supplied, so a scanner component
      // never exists without its parent.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new DocumentScannerComponentImpl(documentScannerModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }
}
