/*
 * Builds the dependency graph for the single barcode scanner screen and injects it into
 * BarcodeScannerActivity. The Builder collects modules and the parent SDKUIComponent, then passes
 * them to BarcodeCameraComponentImpl. Its initialize method chains providers in order:
 * parent-backed leaf providers feed the two save use cases. Those use cases, the scanning session
 * and the dispatchers feed the camera view model, while a context provider feeds the permission
 * check and the permission view model. Both view models are keyed by class in one map that backs a
 * single ViewModelProvider.Factory, which inject hands to the activity along with the camera UI
 * settings.
 */
package io.gallero.sdk.ui.di.components;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.barcode.FrameScanner;

import javax.inject.Provider;

import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.ui.coroutines.IDispatchersProvider;
import io.gallero.sdk.ui.di.modules.BarcodeModule;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory;
import io.gallero.sdk.ui.di.modules.DispatchersModule;
import io.gallero.sdk.ui.di.modules.DispatchersModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.PermissionsModule;
import io.gallero.sdk.ui.di.modules.PermissionsModule_ProvideBarcodeCameraViewModelFactory;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule;
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule_BindViewModelFactoryFactory;
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel;
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity;
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession;
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity_MembersInjector;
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

public final class DaggerBarcodeCameraComponent {
  /**
   * Private, so builder() is the only way to obtain a component.
   */
  private DaggerBarcodeCameraComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Builder fields stay null until their setter runs; build() decides which of them may still be
     * null.
     */
    private BarcodeModule barcodeModule;

    private PermissionsModule permissionsModule;

    private DispatchersModule dispatchersModule;

    private ViewModelFactoryModule viewModelFactoryModule;

    private SDKUIComponent sDKUIComponent;

    private Builder() {
    }

    public Builder barcodeModule(BarcodeModule barcodeModule) {
      // checkNotNull rejects a null module here, at the setter call, instead of later in build().
      this.barcodeModule = Preconditions.checkNotNull(barcodeModule);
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
     * barcodeModule and sDKUIComponent are mandatory, while the other three modules fall back to
     * fresh no-arg instances. If both mandatory values are missing, the error names BarcodeModule
     * because it is checked first.
     */
    public BarcodeCameraComponent build() {
      Preconditions.checkBuilderRequirement(barcodeModule, BarcodeModule.class);
      if (viewModelFactoryModule == null) {
        this.viewModelFactoryModule = new ViewModelFactoryModule();
      }
      if (permissionsModule == null) {
        this.permissionsModule = new PermissionsModule();
      }
      if (dispatchersModule == null) {
        this.dispatchersModule = new DispatchersModule();
      }
      // checkBuilderRequirement throws IllegalStateException naming SDKUIComponent if
      // sDKUIComponent(...) was never called.
      Preconditions.checkBuilderRequirement(sDKUIComponent, SDKUIComponent.class);
      return new BarcodeCameraComponentImpl(barcodeModule, viewModelFactoryModule, permissionsModule, dispatchersModule, sDKUIComponent);
    }
  }

  public static final class BarcodeCameraComponentImpl implements BarcodeCameraComponent {
    /**
     * Parent component; every leaf provider and the cameraUiSettings injection read from it on
     * demand.
     */
    public final SDKUIComponent component;

    public final BarcodeCameraComponentImpl self = this;

    public Provider<FrameScanner> barcodeDetectorProvider;

    public Provider<BarcodeFileStorage> barcodeFileStorageProvider;

    public Provider<ImageFileIOProcessor> imageFileIOProcessorProvider;

    public Provider<SaveBarcodeTakenPictureUseCase> saveBarcodeTakenPictureUseCaseProvider;

    public Provider<SaveBarcodePreviewFrameUseCase> saveBarcodePreviewFrameUseCaseProvider;

    public Provider<BarcodeScanningSession> barcodeScanningSessionProvider;

    /**
     * Despite its name this holds the IDispatchersProvider source passed into the camera view
     * model factory.
     */
    public Provider<IDispatchersProvider> provideBarcodeCameraViewModelProvider;

    public Provider<ViewModel> barcodeCameraViewModelProvider;

    public Provider<Context> contextProvider;

    public Provider<CheckCameraPermissionUseCase> checkCameraPermissionUseCaseProvider;

    /**
     * Provider of the permission view model, registered in the map under PermissionViewModel.
     */
    public Provider<ViewModel> provideBarcodeCameraViewModelProvider2;

    public Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    public Provider<ViewModelProvider.Factory> provideViewModelFactoryProvider;

    public BarcodeCameraComponentImpl(BarcodeModule barcodeModuleParam,
        ViewModelFactoryModule viewModelFactoryModuleParam,
        PermissionsModule permissionsModuleParam, DispatchersModule dispatchersModuleParam,
        SDKUIComponent sDKUIComponentParam) {
      this.component = sDKUIComponentParam;

      initialize(barcodeModuleParam, viewModelFactoryModuleParam, permissionsModuleParam, dispatchersModuleParam, sDKUIComponentParam);
    }

    /**
     * Order matters: each create call captures provider fields assigned on earlier lines. Moving a
     * line above one it reads would capture a field that is still null.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final BarcodeModule barcodeModuleParam,
        final ViewModelFactoryModule viewModelFactoryModuleParam,
        final PermissionsModule permissionsModuleParam,
        final DispatchersModule dispatchersModuleParam, final SDKUIComponent sDKUIComponentParam) {
      this.barcodeDetectorProvider = new io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent.BarcodeCameraComponentImpl.BarcodeDetectorProvider(sDKUIComponentParam);
      this.barcodeFileStorageProvider = new io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent.BarcodeCameraComponentImpl.BarcodeFileStorageProvider(sDKUIComponentParam);
      this.imageFileIOProcessorProvider = new io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent.BarcodeCameraComponentImpl.ImageFileIOProcessorProvider(sDKUIComponentParam);
      // Not wrapped in DoubleCheck, so each get builds a new use case, though both use cases draw
      // on the same storage and IO providers.
      this.saveBarcodeTakenPictureUseCaseProvider = SaveBarcodeTakenPictureUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
      this.saveBarcodePreviewFrameUseCaseProvider = SaveBarcodePreviewFrameUseCase_Factory.create(barcodeFileStorageProvider, imageFileIOProcessorProvider);
      // DoubleCheck caches the first session it obtains from the module. Every later get in this
      // component, including the camera view model's, returns that same instance.
      this.barcodeScanningSessionProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeScanningSession$rtu_ui_bundle_releaseFactory.create(barcodeModuleParam));
      this.provideBarcodeCameraViewModelProvider = DispatchersModule_ProvideBarcodeCameraViewModelFactory.create(dispatchersModuleParam);
      // Cached as well, so the factory hands out one camera view model instance for the life of
      // this component.
      this.barcodeCameraViewModelProvider = DoubleCheck.provider(BarcodeModule_ProvideBarcodeCameraViewModelFactory.create(barcodeModuleParam, barcodeDetectorProvider, saveBarcodeTakenPictureUseCaseProvider, saveBarcodePreviewFrameUseCaseProvider, barcodeScanningSessionProvider, provideBarcodeCameraViewModelProvider));
      this.contextProvider = new io.gallero.sdk.ui.di.components.DaggerBarcodeCameraComponent.BarcodeCameraComponentImpl.ContextProvider(sDKUIComponentParam);
      this.checkCameraPermissionUseCaseProvider = CheckCameraPermissionUseCase_Factory.create(contextProvider);
      this.provideBarcodeCameraViewModelProvider2 = DoubleCheck.provider(PermissionsModule_ProvideBarcodeCameraViewModelFactory.create(permissionsModuleParam, checkCameraPermissionUseCaseProvider));
      // Two entries, matching the capacity of 2. A class not put here has no entry in the map. The
      // raw cast adapts the factory's generic type to the declared field type.
      this.mapOfClassOfAndProviderOfViewModelProvider = (Provider) MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(2).put(BarcodeCameraViewModel.class, barcodeCameraViewModelProvider).put(PermissionViewModel.class, provideBarcodeCameraViewModelProvider2).build();
      // Cached, so repeated injections receive the same factory object backed by the map above.
      this.provideViewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryModule_BindViewModelFactoryFactory.create(viewModelFactoryModuleParam, mapOfClassOfAndProviderOfViewModelProvider));
    }

    @Override
    public void inject(BarcodeScannerActivity activity) {
      injectBarcodeScannerActivity(activity);
    }

    /**
     * cameraUiSettings is read from the parent on each injection, and checkNotNullFromComponent
     * throws if the parent returns null. The factory's get creates the view model factory on the
     * first injection only. The instance is returned so calls can be chained.
     */
    public final BarcodeScannerActivity injectBarcodeScannerActivity(BarcodeScannerActivity instance) {
      NFBaseActivity_MembersInjector.injectCameraUiSettings(instance, Preconditions.checkNotNullFromComponent(component.cameraUiSettings()));
      BaseBarcodeScannerActivity_MembersInjector.injectFactory(instance, provideViewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Leaf provider with no caching; each get asks the parent again and fails if the parent
     * returns null.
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
     * Same pattern for file storage, which is shared by both save use cases.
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
     * Same pattern for the image IO processor used by both save use cases.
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
     * Supplies the parent's Context to the camera permission check.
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
