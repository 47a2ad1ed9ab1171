/*
 * Stands in for the native TensorFlow Lite set-up behind io.gallero.common.util.TensorFlowUtils
 * (GPU/XNNPACK acceleration switches and GPU program precompilation). No TensorFlow runtime runs
 * here, so there is nothing to switch or precompile: a Robolectric shadow whose natives do nothing.
 */
package nativecore

import io.gallero.common.util.TensorFlowUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(TensorFlowUtils::class)
class ShadowTensorFlowUtils {

    companion object {
        @JvmStatic
        @Implementation
        fun precompilePrograms(programsPath: String) {
        }

        @JvmStatic
        @Implementation
        fun allowGpuProgramCaching(allowed: Boolean) {
        }

        @JvmStatic
        @Implementation
        fun allowGpuAcceleration(allowed: Boolean) {
        }

        @JvmStatic
        @Implementation
        fun allowXnnpackAcceleration(allowed: Boolean) {
        }
    }
}
