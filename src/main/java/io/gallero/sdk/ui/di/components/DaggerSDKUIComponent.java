package io.gallero.sdk.ui.di.components;

import android.app.Application;
import android.content.Context;

import app.barcode.FrameScanner;

import app.blob.BlobManager;

import app.check.RecognitionStrategy;

import app.di.factory.SdkComponent;

import app.licenseplate.LicensePlateScanner;

import medicalcertificate.MedicalCertificateScanner;

import healthinsurance.HealthInsuranceCardScanner;

import generictext.GenericTextRecognizer;

import mrz.MRZScannerSource;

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

import yb.e_2;

/**
 * Holds no state. Instances are only obtained through builder(), since the constructor is private.
 */
public final class DaggerSDKUIComponent {
  private DaggerSDKUIComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The SdkComponent is the only input. Calling the setter again replaces the earlier value.
   */
  public static final class Builder {
    private SdkComponent sdkComponent;

    private Builder() {
    }

    public Builder sdkComponent(SdkComponent sdkComponent) {
      this.sdkComponent = e_2.b(sdkComponent);
      return this;
    }

    /**
     * The SdkComponent has no default and is passed to e_2.a with its class before the component
     * is built.
     */
    public SDKUIComponent build() {
      e_2.a(sdkComponent, SdkComponent.class);
      return new SdkUiComponentImpl(sdkComponent);
    }
  }

  /**
   * Forwards every accessor to the wrapped SdkComponent and keeps no instances of its own. Each
   * call therefore returns whatever the SdkComponent returns at that moment, and nothing here adds
   * scoping. The feature components above depend on these accessors for their scanners, context
   * and settings.
   */
  public static final class SdkUiComponentImpl implements SDKUIComponent {
    public final SdkUiComponentImpl self = this;

    public final SdkComponent sdkComponent;

    public SdkUiComponentImpl(SdkComponent sdkComponentParam) {
      this.sdkComponent = sdkComponentParam;
    }

    @Override
    public DraftPageStorageProcessor draftPageStorageProcessor() {
      return e_2.d(sdkComponent.draftPageStorageProcessor());
    }

    @Override
    public FileIOProcessor fileIOProcessor() {
      return e_2.d(sdkComponent.fileIOProcessor());
    }

    @Override
    public FrameScanner barcodeDetector() {
      return e_2.d(sdkComponent.barcodeDetector());
    }

    @Override
    public Application provideApplication() {
      return e_2.d(sdkComponent.provideApplication());
    }

    @Override
    public MRZScannerSource mrzScanner() {
      return e_2.d(sdkComponent.mrzScanner());
    }

    @Override
    public HealthInsuranceCardScanner ehicScanner() {
      return e_2.d(sdkComponent.ehicScanner());
    }

    @Override
    public MedicalCertificateScanner mcScanner() {
      return e_2.d(sdkComponent.mcScanner());
    }

    @Override
    public BarcodeFileStorage barcodeFileStorage() {
      return e_2.d(sdkComponent.barcodeFileStorage());
    }

    @Override
    public ImageProcessor imageProcessor() {
      return e_2.d(sdkComponent.imageProcessor());
    }

    @Override
    public Context provideContext() {
      return e_2.d(sdkComponent.provideContext());
    }

    @Override
    public DraftPageProcessor draftPageProcessor() {
      return e_2.d(sdkComponent.draftPageProcessor());
    }

    @Override
    public PageFileStorage pageFileStorage() {
      return e_2.d(sdkComponent.pageFileStorage());
    }

    @Override
    public Set<ResultRepository<Object>> resultRepositories() {
      return e_2.d(sdkComponent.resultRepositories());
    }

    @Override
    public GenericTextRecognizer genericTextRecognizer() {
      return e_2.d(sdkComponent.genericTextRecognizer());
    }

    @Override
    public PageProcessor pageProcessor() {
      return e_2.d(sdkComponent.pageProcessor());
    }

    @Override
    public DraftPageFileStorage draftPageFileStorage() {
      return e_2.d(sdkComponent.draftPageFileStorage());
    }

    @Override
    public LicensePlateScanner licensePlateScanner() {
      return e_2.d(sdkComponent.licensePlateScanner());
    }

    @Override
    public GenericDocumentRecognizer genericDocumentRecognizer() {
      return e_2.d(sdkComponent.genericDocumentRecognizer());
    }

    @Override
    public VinScanner vinScanner() {
      return e_2.d(sdkComponent.vinScanner());
    }

    @Override
    public PageStorage pageStorage() {
      return e_2.d(sdkComponent.pageStorage());
    }

    @Override
    public CameraUiSettings cameraUiSettings() {
      return e_2.d(sdkComponent.cameraUiSettings());
    }

    @Override
    public SapManager sapManager() {
      return e_2.d(sdkComponent.sapManager());
    }

    @Override
    public PageStorageProcessor pageStorageProcessor() {
      return e_2.d(sdkComponent.pageStorageProcessor());
    }

    /**
     * The name differs from the SdkComponent method it reads, which is cleaner().
     */
    @Override
    public Cleaner provideCleaner() {
      return e_2.d(sdkComponent.cleaner());
    }

    @Override
    public PageStorageSettings pageStorageSettings() {
      return e_2.d(sdkComponent.pageStorageSettings());
    }

    @Override
    public BlobManager blobManager() {
      return e_2.d(sdkComponent.blobManager());
    }

    @Override
    public ContourDetector contourDetector() {
      return e_2.d(sdkComponent.contourDetector());
    }

    @Override
    public ImageFileIOProcessor imageFileIOProcessor() {
      return e_2.d(sdkComponent.imageFileIOProcessor());
    }

    @Override
    public RecognitionStrategy checkRecognizer() {
      return e_2.d(sdkComponent.checkRecognizer());
    }
  }
}
