/*
 * Keeps the trigger's current hold state and a separate press latch, both changed under the
 * object's lock.
 */
package sdk.capture.core.control;

/**
 * The capture button (or key): state 1 while held; a press stays latched until the capture
 * takes it.
 */
public class CaptureTrigger {
    public int state;
    public boolean pressed;

    public synchronized void press() {
        state = 1;
        pressed = true;
    }

    /**
     * Leaves pressed set, so a press released before the capture checks still counts once.
     */
    public synchronized void release() {
        state = 0;
    }

    /** Takes a latched press. */
    public synchronized boolean consume() {
        boolean wasPressed = pressed;
        pressed = false;
        return wasPressed;
    }

    /**
     * Drops a pending press as well as the hold.
     */
    public synchronized void reset() {
        state = 0;
        pressed = false;
    }
}
