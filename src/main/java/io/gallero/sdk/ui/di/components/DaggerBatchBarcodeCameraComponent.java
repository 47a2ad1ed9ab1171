/*
 * Builds the dependency graph for the batch barcode scanner screen and injects it into
 * BatchBarcodeScannerActivity. The camera view model wiring matches the single scanner's, with a
 * batch module added that supplies a formatted data decoder and a batch list view model. The batch
 * list view model draws on the same cached scanning session and the same dispatchers provider as
 * the camera view model. The camera, batch list and permission view models are mapped by class
 * into one ViewModelProvider.Factory, which inject sets on the activity together with the camera
 * UI settings.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.barcode.FrameScanner;

import quarovel.BarcodeFormattedDataDecoder;

import javax.inject.Provider;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.BarcodeModule;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule;
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory;
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity_MembersInjector;
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel;
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity;
import io.gallero.sdk.ui.view.base.NFBaseActivity_MembersInjector;
import io.gallero.sdk.ui.view.base.PermissionViewModel;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase;
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase_Factory;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase;
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase_Factory;

import java.util.Map;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

public final class DaggerBatchBarcodeCameraComponent {
  /**
   * Private, so builder() is the only way to obtain a component.
   */
  private DaggerBatchBarcodeCameraComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Builder fields stay null until set; build() chooses between failing and defaulting for each.
     */
    private BarcodeModule barcodeModule;

    private BatchBarcodeModule batchBarcodeModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder barcodeModule(BarcodeModule barcodeModule) {
      this.barcodeModule = Preconditions.checkNotNull(barcodeModule);
      return this;
    }

    /**
     * checkNotNull rejects null immediately, so a missing batch module surfaces here instead of
     * deeper in the graph.
     */
    public Builder batchBarcodeModule(BatchBarcodeModule batchBarcodeModule) {
      this.batchBarcodeModule = Preconditions.checkNotNull(batchBarcodeModule);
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

    public Builder viewModelFactoryModule(ViewModelFactoryModule viewModelFactoryModule) {
      this.viewModelFactoryModule = Preconditions.checkNotNull(viewModelFactoryModule);
      return this;
    }

    public Builder sDKUIComponent(SDKUIComponent sDKUIComponent) {
      this.sDKUIComponent = Preconditions.checkNotNull(sDKUIComponent);
      return this;
    }

    /**
     * barcodeModule, batchBarcodeModule and sDKUIComponent are mandatory and checked in that
     * order, so the first missing one is named in the IllegalStateException. The three other
     * modules default to new no-arg instances.
     */
    public BatchBarcodeCameraComponent build() {
      Preconditions.checkBuilderRequirement(barcodeModule, BarcodeModule.class);
      Preconditions.checkBuilderRequirement(batchBarcodeModule, BatchBarcodeModule.class);
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      // checkBuilderRequirement is checked after the defaults are filled, so a missing parent
      // still fails even when every optional module is present.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new BatchBarcodeCameraComponentImpl(barcodeModule, batchBarcodeModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  public static final class BatchBarcodeCameraComponentImpl implements BatchBarcodeCameraComponent {
    /**
     * Parent component; leaf providers and cameraUiSettings are read from it on demand, not copied
     * at construction.
     */
    public final SDKUIComponent component;

    public final BatchBarcodeCameraComponentImpl self = this;

    public Provider<FrameScanner> barcodeDetectorProvider;

    public Provider<BarcodeFileStorage> barcodeFileStorageProvider;

    public Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

    public Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider;

    public Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider;

    public Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

    /**
     * Despite its name this holds the IDispatchersProvider source, passed to both the camera and
     * batch list view models.
     */
    public Provider<IDispatchersProvider> provideBarcodeCameraViewModelProvider;

    public Provider<ViewModel> barcodeCameraViewModelProvider;

    /**
     * Provider of the decoder that the batch list view model receives.
     */
    public Provider<BarcodeFormattedDataDecoder> provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider;

    public Provider<ViewModel> batchBarcodeListViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    /**
     * Provider of the permission view model, keyed under PermissionViewModel in the map.
     */
    public Provider<ViewModel> provideBarcodeCameraViewModelProvider2;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    public Provider<ViewModelProvider.Factory> provideViewModelFactoryProvider;

    public BatchBarcodeCameraComponentImpl(BarcodeModule barcodeModuleParam,
        BatchBarcodeModule batchBarcodeModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, DispatchersModule dispatchersModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      this.component = sDKUIComponentParam;

      initialize(barcodeModuleParam, batchBarcodeModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);
    }

    /**
     * Each create call captures provider fields assigned on earlier lines, so the order is a
     * dependency order. For example, the batch list view model reads the session and decoder
     * providers, so it must come after both.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final BarcodeModule barcodeModuleParam,
        final BatchBarcodeModule batchBarcodeModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam,
        final DispatchersModule dispatchersModuleParam, final SDKUIComponent sDKUIComponentParam) {
      this.barcodeDetectorProvider = new io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent.BatchBarcodeCameraComponentImpl.BarcodeDetectorProvider(sDKUIComponentParam);
      this.barcodeFileStorageProvider = new io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent.BatchBarcodeCameraComponentImpl.BarcodeFileStorageProvider(sDKUIComponentParam);
      this.imageFileIOProcessorProvider = new io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent.BatchBarcodeCameraComponentImpl.ImageFileIOProcessorProvider(sDKUIComponentParam);
      // Unscoped, so every get makes a new use case; both share the storage and IO providers.
      this.saveBarcodeTakenPictureUseCaseProvider = SaveBarcodeTakenPictureUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
      this.saveBarcodePreviewFrameUseCaseProvider = SaveBarcodePreviewFrameUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
      // DoubleCheck caches the first session. Because this same provider is passed to both the
      // camera and batch list view models, both receive one shared session object.
      this.barcodeScanningSessionProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory.create(barcodeModuleParam));
      // Not cached, so each dependent get asks the dispatchers module again.
      this.provideBarcodeCameraViewModelProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
      this.barcodeCameraViewModelProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeCameraViewModelFactory.create(barcodeModuleParam, barcodeDetectorProvider, saveBarcodeTakenPictureUseCaseProvider, saveBarcodePreviewFrameUseCaseProvider, barcodeScanningSessionProvider, provideBarcodeCameraViewModelProvider));
      // Cached, so the decoder is created once per component on first demand.
      this.provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider = DoubleCheck.provider(BatchBarcodeModule_ProvideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseFactory.create(batchBarcodeModuleParam));
      // Also cached: one batch list view model per component, built from the cached decoder, the
      // shared session and the dispatchers provider.
      this.batchBarcodeListViewModelProvider = DoubleCheck.provider(BatchBarcodeModule_ProvideBatchBarcodeListViewModelFactory.create(batchBarcodeModuleParam, provideFormattedBarcodeDataMapper$rtu_ui_bundle_releaseProvider, barcodeScanningSessionProvider, provideBarcodeCameraViewModelProvider));
      this.contextProvider = new io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent.BatchBarcodeCameraComponentImpl.ContextProvider(sDKUIComponentParam);
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.provideBarcodeCameraViewModelProvider2 = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // Three entries, matching the capacity of 3. Lookups are by exact class key, and a class not
      // put has no entry. The raw cast adapts the generic type to the declared field type.
      this.mapOfClassOfAndProviderOfViewModelProvider = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(3).put(BarcodeCameraViewModel.class, barcodeCameraViewModelProvider).put(BatchBarcodeListViewModel.class, batchBarcodeListViewModelProvider).put(PermissionViewModel.class, provideBarcodeCameraViewModelProvider2).build();
      // Cached, so each injection into the activity reuses one factory over the three-entry map.
      this.provideViewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(BatchBarcodeScannerActivity activity) {
      injectBatchBarcodeScannerActivity(activity);
    }

    /**
     * cameraUiSettings comes from the parent on each call, and checkNotNullFromComponent throws if
     * it returns null. The factory is then fetched from the cached provider, creating it only on
     * the first injection. The instance is returned so calls can be chained.
     */
    public final BatchBarcodeScannerActivity injectBatchBarcodeScannerActivity(
        BatchBarcodeScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseBarcodeScannerActivity_MembersInjector.injectFactory(instance, provideViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Leaf provider that delegates every get to the parent with no caching; a null result throws.
     */
    public static final class BarcodeDetectorProvider implements Provider<FrameScanner> {
      public final SDKUIComponent component;

      public BarcodeDetectorProvider(SDKUIComponent component) {this.component = component;}

      @Override
      public FrameScanner get() {
        return Preconditions.checkNotNullFromComponent(component.barcodeDetector());
      }
    }

    /**
     * Same pattern for file storage, shared by both save use cases.
     */
    public static final class BarcodeFileStorageProvider implements Provider<BarcodeFileStorage> {
      public final SDKUIComponent component;

      public BarcodeFileStorageProvider(SDKUIComponent component) {this.component = component;}

      @Override
      public BarcodeFileStorage get() {
        return Preconditions.checkNotNullFromComponent(component.barcodeFileStorage());
      }
    }

    /**
     * Same pattern for the image IO processor, shared by both save use cases.
     */
    public static final class ImageFileIOProcessorProvider implements Provider<ImageFileIOProcessor> {
      public final SDKUIComponent component;

      public ImageFileIOProcessorProvider(SDKUIComponent component) {this.component = component;}

      @Override
      public ImageFileIOProcessor get() {
        return Preconditions.checkNotNullFromComponent(component.imageFileIOProcessor());
      }
    }

    /**
     * Supplies the parent's Context to the camera permission check use case.
     */
    public static final class ContextProvider implements Provider<Context> {
      public final SDKUIComponent component;

      public ContextProvider(SDKUIComponent component) {this.component = component;}

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(component.provideContext());
      }
    }
  }
}
