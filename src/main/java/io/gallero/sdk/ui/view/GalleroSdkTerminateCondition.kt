/*
 * Terminate condition that is true only while GalleroSDKInitializer reports the SDK uninitialized.
 */
package io.gallero.sdk.ui.view

import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.ui.view.base.TerminateCondition

class GalleroSdkTerminateCondition : TerminateCondition {
    override fun terminateOnCreate() = !GalleroSDKInitializer.isInitialized

}
