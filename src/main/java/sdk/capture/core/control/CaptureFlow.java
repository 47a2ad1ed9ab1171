/*
 * Tracks one capture as two flags that only ever turn on; there is no reset, so a new capture
 * needs a new instance.
 */
package sdk.capture.core.control;

/** One capture started by the trigger: once it has captured, frames wait until it is stopped. */
public class CaptureFlow {
    private boolean captured;
    private boolean stopped;

    public synchronized void markCaptured() {
        captured = true;
    }

    /** True while the capture holds its result (captured and not stopped). */
    public synchronized boolean isHolding() {
        return captured && !stopped;
    }

    /**
     * After stop, isHolding stays false even if markCaptured is called again.
     */
    public synchronized void stop() {
        stopped = true;
    }
}
