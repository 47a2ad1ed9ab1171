/*
 * Supplies AppContextHolder's SapManager as an injection Provider; get throws while the holder is
 * uninitialized.
 */
package di.sap

import android.app.Application
import javax.inject.Provider as ValueSupplier
import io.gallero.sap.SapManager

class SapManagerProvider(val context: Application) : ValueSupplier<SapManager> {
    override fun get(): SapManager {
        return AppContextHolder.getSapManager()
    }
}
