package io.gallero.sdk.exceptions.imageprocessing

/** No image processor settings were given before the image processor was needed. */
class ImageProcessorConfigurationMissingException :
    RuntimeException("Image processor settings are missing; set them with GalleroSDKInitializer before initialisation")
