// Stands in for the native side of io.gallero.common.util.TensorFlowUtils (TensorFlow Lite settings
// of a closed library that can't be had): there is no model runtime here, so the settings do
// nothing.
package recogshadows;

import io.gallero.common.util.TensorFlowUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TensorFlowUtils.class)
public class ShadowTensorFlowUtils {
    @Implementation
    public static void precompilePrograms(String programsPath) {
    }

    @Implementation
    protected static void allowGpuProgramCaching(boolean allowed) {
    }

    @Implementation
    protected static void allowGpuAcceleration(boolean allowed) {
    }

    @Implementation
    protected static void allowXnnpackAcceleration(boolean allowed) {
    }
}
