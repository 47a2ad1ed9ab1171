/*
 * Adapts an SdkComponent to the SDKUIComponent interface that the camera components depend on. The
 * Builder requires exactly that SdkComponent. Every interface method forwards to the SdkComponent
 * method returning the same type and rejects a null result with a NullPointerException. Nothing is
 * cached here, so whether callers ever see the same instance twice depends entirely on
 * SdkComponent. The camera components call this class through their small Provider adapters and in
 * inject.
 */
package io.gallero.sdk.ui.di.components;

import android.app.Application;
import android.content.Context;

import app.barcode.FrameScanner;

import app.blob.BlobManager;

import app.check.RecognitionStrategy;

import app.di.factory.SdkComponent;

import app.licenseplate.LicensePlateScanner;

import brariren.MedicalCertificateScanner;

import healthinsurance.HealthInsuranceCardScanner;

import generictext.GenericTextRecognizer;

import app.mrz.MRZScannerSource;

import io.gallero.sap.SapManager;
import io.gallero.sdk.core.contourdetector.ContourDetector;
import io.gallero.sdk.docprocessing.DraftPageProcessor;
import io.gallero.sdk.docprocessing.PageProcessor;
import io.gallero.sdk.persistence.BarcodeFileStorage;
import io.gallero.sdk.persistence.DraftPageFileStorage;
import io.gallero.sdk.persistence.DraftPageStorageProcessor;
import io.gallero.sdk.persistence.PageFileStorage;
import io.gallero.sdk.persistence.PageStorage;
import io.gallero.sdk.persistence.PageStorageProcessor;
import io.gallero.sdk.persistence.PageStorageSettings;
import io.gallero.sdk.persistence.cleanup.Cleaner;
import io.gallero.sdk.persistence.fileio.FileIOProcessor;
import io.gallero.sdk.persistence.fileio.ImageFileIOProcessor;
import io.gallero.sdk.process.ImageProcessor;
import io.gallero.sdk.ui.camera.CameraUiSettings;
import io.gallero.sdk.ui.result.ResultRepository;

import java.util.Set;

import vin.VinScanner;

import genericdocument.GenericDocumentRecognizer;

import dagger.internal.Preconditions;

/**
 * Only a holder: the private constructor stops instantiation, so builder() is the single way in.
 */
public final class DaggerSDKUIComponent {
  private DaggerSDKUIComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds only the SdkComponent. The setter rejects null with a NullPointerException.
   */
  public static final class Builder {
    private SdkComponent sdkComponent;

    private Builder() {
    }

    public Builder sdkComponent(SdkComponent sdkComponent) {
      this.sdkComponent = Preconditions.checkNotNull(sdkComponent);
      return this;
    }

    /**
     * Throws IllegalStateException if sdkComponent was never set. Otherwise each call returns a
     * new wrapper around the same SdkComponent.
     */
    public SDKUIComponent build() {
      Preconditions.checkBuilderRequirement(sdkComponent, SdkComponent.class);
      return new SdkUiComponentImpl(sdkComponent);
    }
  }

  /**
   * Keeps no state beyond the wrapped SdkComponent. Each method is a pass-through with a null
   * check, so two wrappers over one SdkComponent behave alike.
   */
  public static final class SdkUiComponentImpl implements SDKUIComponent {
    public final SdkUiComponentImpl self = this;

    public final SdkComponent sdkComponent;

    public SdkUiComponentImpl(SdkComponent sdkComponentParam) {
      this.sdkComponent = sdkComponentParam;
    }

    @Override
    public DraftPageStorageProcessor draftPageStorageProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.draftPageStorageProcessor());
    }

    @Override
    public FileIOProcessor fileIOProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.fileIOProcessor());
    }

    @Override
    public FrameScanner barcodeDetector() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.barcodeDetector());
    }

    /**
     * Both provideApplication and provideContext are forwarded separately, so they return whatever
     * SdkComponent supplies for each. Nothing here ties them to one object.
     */
    @Override
    public Application provideApplication() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.provideApplication());
    }

    /**
     * Read on every MrzScannerProvider.get() in the MRZ component, which caches nothing itself.
     * Each call reaches SdkComponent.
     */
    @Override
    public MRZScannerSource mrzScanner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.mrzScanner());
    }

    /**
     * The interface name differs from the SdkComponent method it forwards to,
     * healthInsuranceCardScanner. A rename on either side has to be matched here by hand.
     */
    @Override
    public HealthInsuranceCardScanner ehicScanner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.healthInsuranceCardScanner());
    }

    /**
     * Forwards to medicalCertificateScanner. Read through McScannerProvider by the medical
     * certificate component.
     */
    @Override
    public MedicalCertificateScanner mcScanner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.medicalCertificateScanner());
    }

    @Override
    public BarcodeFileStorage barcodeFileStorage() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.barcodeFileStorage());
    }

    @Override
    public ImageProcessor imageProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.imageProcessor());
    }

    /**
     * Supplies the Context that both camera components pass to their camera-permission use case.
     */
    @Override
    public Context provideContext() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.provideContext());
    }

    @Override
    public DraftPageProcessor draftPageProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.draftPageProcessor());
    }

    @Override
    public PageFileStorage pageFileStorage() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.pageFileStorage());
    }

    /**
     * Passes the set through unchanged. A null set throws a NullPointerException here, while an
     * empty set is returned as is.
     */
    @Override
    public Set<ResultRepository<Object>> resultRepositories() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.resultRepositories());
    }

    @Override
    public GenericTextRecognizer genericTextRecognizer() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.genericTextRecognizer());
    }

    @Override
    public PageProcessor pageProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.pageProcessor());
    }

    @Override
    public DraftPageFileStorage draftPageFileStorage() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.draftPageFileStorage());
    }

    @Override
    public LicensePlateScanner licensePlateScanner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.licensePlateScanner());
    }

    @Override
    public GenericDocumentRecognizer genericDocumentRecognizer() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.genericDocumentRecognizer());
    }

    @Override
    public VinScanner vinScanner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.vinScanner());
    }

    @Override
    public PageStorage pageStorage() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.pageStorage());
    }

    /**
     * Both camera components read this on every inject call. A null here makes injection fail
     * before the view model factory is set.
     */
    @Override
    public CameraUiSettings cameraUiSettings() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.cameraUiSettings());
    }

    @Override
    public SapManager sapManager() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.sapManager());
    }

    @Override
    public PageStorageProcessor pageStorageProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.pageStorageProcessor());
    }

    /**
     * Another renamed pass-through: the interface says provideCleaner, while SdkComponent calls it
     * cleaner.
     */
    @Override
    public Cleaner provideCleaner() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.cleaner());
    }

    @Override
    public PageStorageSettings pageStorageSettings() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.pageStorageSettings());
    }

    @Override
    public BlobManager blobManager() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.blobManager());
    }

    @Override
    public ContourDetector contourDetector() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.contourDetector());
    }

    @Override
    public ImageFileIOProcessor imageFileIOProcessor() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.imageFileIOProcessor());
    }

    /**
     * Interface and SdkComponent both name this checkRecognizer, yet the type returned is
     * RecognitionStrategy. The forwarded object is handed over as is, like every other method
     * here.
     */
    @Override
    public RecognitionStrategy checkRecognizer() {
      return Preconditions.checkNotNullFromComponent(sdkComponent.checkRecognizer());
    }
  }
}
