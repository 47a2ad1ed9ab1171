/*
 * Builds ViewModels from the Dagger map of class-keyed providers that the view model modules fill
 * through IntoMap.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import javax.inject.Provider

/**
 * This is the Factory class which used to instantiate ViewModel
 */
internal class ViewModelFactory(private val providers: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) :
    ViewModelProvider.Factory {

    /**
     * An exact key match is tried first. Otherwise the first registered class that is a subtype of
     * the requested one is used, in map iteration order. For example, asking for a base class
     * returns whichever subclass entry comes first.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var supplier = providers[modelClass]
        if (supplier == null) {
            for ((key, value) in providers) {
                if (modelClass.isAssignableFrom(key)) {
                    supplier = value
                    break
                }
            }
        }
        // An unregistered class with no registered subtype ends here with an
        // IllegalStateException.
        if (supplier == null) throw IllegalStateException("unknown model class $modelClass")
        // The cast is unchecked; the lookup above ensures the provider's key is modelClass or a
        // subtype of it.
        return supplier.get() as T
    }
}
