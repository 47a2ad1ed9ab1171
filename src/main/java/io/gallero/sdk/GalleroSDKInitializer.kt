/*
 * Collects SDK configuration through chained with* calls and applies it in initialize().
 * initialize sets the global logger, loads native libraries, registers the license error handler,
 * starts background blob preparation and TensorFlow setup, then pushes the collected settings into
 * GalleroModule. Some with* methods act at once instead of storing state: the license key and
 * files directory go to default shared preferences, and the storage settings go to StorageModule.
 * withLicense must therefore come before initialize on the same instance, or the stored key is
 * removed. Background work runs on one process-wide single-thread dispatcher, so queued tasks run
 * one after another.
 */
package io.gallero.sdk

import android.app.Application
import android.preference.PreferenceManager
import android.util.Log
import app.blob.BlobFactory
import app.blob.BlobManager
import app.blob.BlobType
import app.di.factory.GalleroModule
import app.di.factory.StorageModule
import app.document.Blob
import app.listener.ImageListener
import app.listener.SdkLicenseInfo
import io.gallero.common.util.NativeLogger
import io.gallero.common.util.TensorFlowUtils
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.core.contourdetector.ContourDetectorSettings
import io.gallero.sdk.docprocessing.draft.DocumentDraftExtractor
import io.gallero.sdk.pdf.PdfImagesExtractor
import io.gallero.sdk.pdf.PdfImagesExtractorSettings
import io.gallero.sdk.persistence.FileStorageSettings
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.persistence.fileio.FileIOProcessor
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.ImageProcessorSettings
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.util.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AndroidLogger
import logging.AppLogger
import logging.NoOpLogger
import ocr.OcrSettings
import di.sap.AppContextHolder
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

class GalleroSDKInitializer {
  private var nativeLoggingEnabled = false
  private var logEnabled = false
  /**
   * Only withLogging(false) assigns this, to a NoOpLogger. While it is null, initialize picks
   * AndroidLogger or NoOpLogger from logEnabled.
   */
  private var logger: Logger? = null
  /**
   * Set by withLicense. When it is still false at initialize, any stored license key is removed.
   */
  private var licenseKeySet = false
  private var prepareOcrLanguages = false
  private var tensorFlowCpuEnabled = true
  private var tensorFlowGpuEnabled = true
  private var precompileGpuMlModels = false

  private lateinit var precompilingGpuMlModelsCallback: () -> Unit

  private var licenseErrorHandler: ImageListener? = null
  private var contourDetectorType: ContourDetector.Type = ContourDetector.Type.ML_BASED
  private var imageProcessorType: ImageProcessor.Type = ImageProcessor.Type.BASE
  private var ocrSettings: OcrSettings = OcrSettings.OcrSettingsBuilder().build()
  private var cameraUiSettings: CameraUiSettings = CameraUiSettings(true)
  private var pdfImagesExtractorSettings: PdfImagesExtractorSettings = PdfImagesExtractorSettings(PdfImagesExtractor.Type.ANDROID_PDF_WRITER)
  private var draftExtractor : DocumentDraftExtractor? = null

  /**
   * MainScope's own Main dispatcher is overridden by singleThreadDispatcher in every launch here,
   * so the scope only groups the jobs.
   */
  private val coroutineScope = MainScope()

  companion object {
    // initialized lives in the companion, so it is shared by the whole process rather than held
    // per initializer; isInitialized exposes it read-only.
    private var initialized = false
    // Single executor thread shared by all initializers; blob preparation and GPU precompilation
    // queue on it in launch order.
    private val singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    val isInitialized get() = initialized
  }

  /**
   * Initializes the SDK and returns the current license status.
   *
   * @param application instance of the {@link Application} class.
   */
  @JvmOverloads
  fun initialize(application: Application): SdkLicenseInfo {
    //initialize logger
    val logger = this.logger
      ?: if (logEnabled) AndroidLogger(application) else NoOpLogger()

    // Assigned first, so native logging, the license handler and background tasks all read this
    // logger.
    AppLogger.logger = logger

    //clear license key
    if (!licenseKeySet) {
      // Without withLicense on this instance, a key stored by an earlier run is deleted from
      // default shared preferences.
      val defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(application)
      defSharedPrefs.edit().remove("GALLERO_SDK_LICENSE_KEY").apply()
    }

    // load libs
    loadNativeLibraries()

    val appLogger = AppLogger.logger
    if (nativeLoggingEnabled) {
      NativeLogger.setNativeLogger(appLogger)
    }

    // provide application reference
    AppContextHolder.initialize(application)

    //set license event handler
    val manager = AppContextHolder.getSapManager()
    // Wrapping the listener reposts license errors to the main thread before the app sees them.
    manager.setLicenseErrorHandler(
      MainThreadLicenseErrorHandler(licenseErrorHandler, appLogger)
    )

    // Set before blob preparation starts, as that task builds a GalleroSDK.
    initialized = true

    // prepare data
    prepareBlobs(application)
    // prepareTensorFlow runs its CPU/GPU setup on the calling thread, so initialize waits for it
    // but not for blob preparation.
    prepareTensorFlow(application)

    //getting license info
    val licenseInfo = manager.licenseStatus
    // The status message is logged at warning level for every status; a null message is logged as
    // an empty string.
    appLogger.logWarning("GalleroSDKInitializer", licenseInfo.licenseStatusMessage ?: "")

    // Settings reach GalleroModule only here, at the end of initialize. with* calls made
    // afterwards change these fields but are not pushed until initialize runs again.
    GalleroModule.setDocumentDraftExtractor(draftExtractor)
    GalleroModule.setOcrSettings(ocrSettings)
    GalleroModule.setCameraUiSettings(cameraUiSettings)
    // Settings are rebuilt from the chosen type alone; for example, withContourDetectorType(X)
    // yields settings using X, and the other builder options keep the builder's defaults.
    GalleroModule.setContourDetectorSettings(ContourDetectorSettings.Builder().useType(contourDetectorType).build())
    GalleroModule.setImageProcessorSettings(ImageProcessorSettings.Builder().useType(imageProcessorType).build())
    GalleroModule.setPdfImagesExtractorSettings(pdfImagesExtractorSettings)

    return licenseInfo
  }

  fun withLicenseErrorHandler(licenseErrorHandler: ImageListener): GalleroSDKInitializer {
    this.licenseErrorHandler = licenseErrorHandler
    return this
  }

  /**
   * Disabling stores a NoOpLogger, which initialize then uses instead of choosing by logEnabled.
   * Enabling leaves any stored logger in place.
   */
  fun withLogging(useLog: Boolean, enableNativeLogging: Boolean = false): GalleroSDKInitializer {
    if (useLog) {
      Log.w("Gallero SDK", "Logging enabled in non-debug build, consider switching it off")
    }
    logEnabled = useLog
    nativeLoggingEnabled = enableNativeLogging
    if (!logEnabled) {
      logger = NoOpLogger()
    }
    return this
  }

  /**
   * Writes the key to default shared preferences at once through apply(), which persists
   * asynchronously, and marks this instance so initialize keeps the key.
   */
  fun withLicense(application: Application, license: String): GalleroSDKInitializer {
    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(application)
    sharedPrefs.edit()
      .putString("GALLERO_SDK_LICENSE_KEY", license)
      .apply()
    licenseKeySet = true
    return this
  }

  /**
   * Both libraries load before NativeLogger and the license manager are used. A library that
   * cannot be found makes System.loadLibrary throw UnsatisfiedLinkError.
   */
  private fun loadNativeLibraries() {
    System.loadLibrary("tflite")
    System.loadLibrary("scanbotsdk")
  }

  private fun prepareBlobs(application: Application) {
    // Runs on the shared worker thread, so initialize returns without waiting for fetching or
    // cleanup.
    coroutineScope.launch(singleThreadDispatcher) {
      PrepareBlobsTask(application).run()
    }
  }

  /**
   * Inner class, so it reads prepareOcrLanguages from the initializer at the moment the task runs
   * on the worker thread.
   */
  private inner class PrepareBlobsTask(val application: Application) {

    fun run() {
      // Main components
      val sdk = GalleroSDK(application)
      // Constructing GalleroSDK here builds the shared component if needed.
      val blobManager = sdk.getBlobStorage()
      // BlobFactory lists the blobs for a type; BlobManager then fetches each one.
      val blobFactory = sdk.getBlobDownloader()
      val appLogger = AppLogger.logger

      //Ocr blobs
      if (prepareOcrLanguages) {
        // OCR and PDF font blobs are fetched only after withOcrLanguageBlobs(true), both types in
        // one pass.
        fetchBlobsOfTypes(listOf(BlobType.OCR_BLOBS, BlobType.PDF_FONT), blobFactory, blobManager, appLogger)
      }

      //Cleanup old model files
      tryDeleteCachedModelFiles(blobManager)
    }

    /**
     * Each deletion has its own try block, so one failure does not stop the rest. The boolean
     * results of delete and deleteRecursively are ignored, and only IOException is caught; any
     * other exception ends the task.
     */
    private fun tryDeleteCachedModelFiles(blobManager: BlobManager) {
      try {
        blobManager.docDetectorModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.barcodeBinarizationModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.filterPredictionModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.barcodeDetectionModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.mrzCascadeFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.mrzTraineddataFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.idcardScannerModelsDirectory.deleteRecursively()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.genericTextRecognizerModelsDirectory.deleteRecursively()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.dcFormModelsDirectory.deleteRecursively()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.blurEstimatorModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.checkDigitRecognitionModelFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.banksDataFile.delete()
      } catch (ignore: IOException) {
      }

      try {
        blobManager.imageProcessorModelsDirectory.deleteRecursively()
      } catch (ignore: IOException) {
      }
    }

    private fun fetchBlobsOfTypes(
      types: List<BlobType>, blobFactory: BlobFactory, blobManager: BlobManager, logger: Logger
    ) {
      // A type whose listing throws is logged and skipped, so the other types' blobs are still
      // collected. For example, if listing OCR_BLOBS fails, PDF_FONT blobs are still fetched.
      val result = mutableListOf<Blob>().apply {
        types.forEach { type ->
          try {
            addAll(blobFactory.listBlobs(type))
          } catch (ioException: IOException) {
            logger.logException(ioException)
            logger.logDebug("PrepareBlobsTask", "Could not fetch $type blobs!")
          }
        }
      }
      fetchBlobs(result, blobManager, logger)
    }

    /**
     * A blob whose fetch throws IOException is logged with its local and remote paths, and the
     * loop moves on to the next blob.
     */
    private fun fetchBlobs(blobs: Collection<Blob>, blobManager: BlobManager, logger: Logger) {
      blobs.forEach {
        try {
          blobManager.fetchBlob(it)
        } catch (e: IOException) {
          logger.logException(e)
          logger.logDebug("PrepareBlobsTask", "Could not fetch blob! /n Blob local path: ${it.localPath} /n Blob remote path: ${it.remotePath}")
        }
      }
    }
  }

  fun withOcrLanguageBlobs(prepareOCRLanguagesBlobs: Boolean): GalleroSDKInitializer {
    this.prepareOcrLanguages = prepareOCRLanguagesBlobs
    return this
  }


  /**
   * Both TensorFlow flags default to true and are passed to TensorFlowUtils.prepareTensorFlow
   * during initialize.
   */
  fun withTensorFlowGpu(enable: Boolean): GalleroSDKInitializer {
    tensorFlowGpuEnabled = enable
    return this
  }

  fun withTensorFlowCpu(enable: Boolean): GalleroSDKInitializer {
    tensorFlowCpuEnabled = enable
    return this
  }

  fun withContourDetectorType(type: ContourDetector.Type): GalleroSDKInitializer {
    contourDetectorType = type
    return this
  }

  /**
   * When precompilation is enabled, it runs on the worker thread and the callback is then invoked
   * on the main thread.
   */
  private fun prepareTensorFlow(application: Application) {
    TensorFlowUtils.prepareTensorFlow(tensorFlowCpuEnabled, tensorFlowGpuEnabled)
    if (precompileGpuMlModels) {
      coroutineScope.launch(singleThreadDispatcher) {
        val cachedFolder = application.codeCacheDir.absolutePath
        // The app's code cache directory holds the precompiled programs.
        TensorFlowUtils.precompilePrograms(cachedFolder)

        withContext(Dispatchers.Main) {
          precompilingGpuMlModelsCallback.invoke()
        }
      }
    }
  }

  /**
   * Creates the directory if it is missing, and throws IOException only when it does not exist and
   * mkdirs fails, for example with an unwritable path. Otherwise it stores the path under
   * CUSTOM_SDK_FILES_PATH in default preferences.
   */
  @Throws(IOException::class)
  fun withSdkFilesDirectory(application: Application, sdkFilesDirectory: File): GalleroSDKInitializer {
    if (!sdkFilesDirectory.exists() && !sdkFilesDirectory.mkdirs()) {
      throw IOException("Can't create custom SDK files directory, please provide the absolute path by using " +
        "either the File(getFilesDir(), \"custom_dir/path\") or File(getExternalFilesDir(null), \"custom_dir/path\"")
    }

    val defSharedPrefs = PreferenceManager.getDefaultSharedPreferences(application)
    defSharedPrefs.edit()
              .putString("CUSTOM_SDK_FILES_PATH", sdkFilesDirectory.path)
              .apply()

    return this
  }

  /**
   * Each call replaces the camera settings with a new CameraUiSettings built from the flag.
   */
  fun withCameraUi(enable: Boolean): GalleroSDKInitializer {
    cameraUiSettings = CameraUiSettings(enable)
    return this
  }

  /**
   * Activate file encryption
   *
   * @param enableFileEncryption true if file encryption should be used
   * @param fileIOProcessor implement and provide your own {@link FileIOProcessor} for file encryption or null
   *
   * @return instance of the GalleroSDKInitializer
   */
  fun withFileEncryption(enableFileEncryption: Boolean, fileIOProcessor: FileIOProcessor?): GalleroSDKInitializer {
    // Settings go straight into StorageModule rather than into this initializer, and each call
    // replaces the earlier ones. With a null fileIOProcessor, no custom processor is set on the
    // builder.
    val storageSettingsBuilder = FileStorageSettings.Builder()
        .useFileEncryption(enableFileEncryption)
    if(fileIOProcessor != null) {
      storageSettingsBuilder.useCustomFileIOProcessor(fileIOProcessor)
    }

    StorageModule.setFileStorageSettings(storageSettingsBuilder.build())
    return this
  }

  /**
   * Like file encryption, page storage settings go to StorageModule immediately instead of waiting
   * for initialize.
   */
  fun withPageStorageSettings(pageStorageSettings: PageStorageSettings): GalleroSDKInitializer {
    StorageModule.setPageStorageSettings(pageStorageSettings)
    return this
  }
}
