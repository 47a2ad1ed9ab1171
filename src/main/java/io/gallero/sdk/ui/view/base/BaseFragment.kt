/*
 * Lets SDK fragments pass cancel and invalid-license handling to their hosting activity and fetch
 * a dependency component from it. Both cancel paths throw IllegalStateException when the host
 * lacks the needed interface, and requireActivity throws when the fragment is detached.
 */
package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment

import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.di.HasComponent

/**
 * Base fragment with common functionalities for the SDK.
 */
abstract class BaseFragment : Fragment(), Cancelable, Licensable {

    /**
     * Must be assigned before its first read, or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var cameraUiSettings: CameraUiSettings

    override fun cancel() {
        requireActivity().run {
            (this as? Cancelable)?.cancel()
                    ?: throw IllegalStateException(
                            "Activity hosting this fragment does not implement ${Cancelable::class.simpleName}!. " +
                                    "Should be ${BaseActivity::class.simpleName} or it's descendant")
        }
    }

    override fun cancelWithInvalidLicense() {
        requireActivity().run {
            (this as? Licensable)?.cancelWithInvalidLicense()
                    ?: throw IllegalStateException(
                            "Activity hosting this fragment does not implement ${Licensable::class.simpleName}!. " +
                                    "Should be ${BaseActivity::class.simpleName} or it's descendant")
        }
    }

    /**
     * Assumes the host activity implements HasComponent. A different host or a null activity
     * throws at the cast, and a component of the wrong type fails in Class.cast.
     */
    @Suppress("UNCHECKED_CAST")
    fun <C> getSDKUIComponent(componentType: Class<C>): C =
            componentType.cast((activity as HasComponent<C>).component)!!
}
