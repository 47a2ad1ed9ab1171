/*
 * Lets a caller run a check with one result field loaded into the session's detector.
 */
package sdk.capture.core.detect;

import com.galtelio.librecosys.RSFIELD;

import sdk.capture.core.session.CaptureSession;

import java.util.function.BooleanSupplier;

/** The results of a session, looked at one result field at a time. */
public class ResultContext {
    public final CaptureSession session;

    public ResultContext(CaptureSession session) {
        this.session = session;
    }

    /** Runs the action with the field (when not null) given to the detector as its "result". */
    public synchronized boolean runWithField(RSFIELD field, BooleanSupplier action) {
        // With a null field, no session or no detector, nothing is applied, but the action still
        // runs and its answer is returned.
        if (field != null && session != null && session.detect != null) {
            RSFIELD fields = session.detect.createField();
            fields.setField("result", field);
            session.detect.apply(fields);
        }
        // Runs inside the lock, so another call cannot swap the field between apply and this
        // action.
        return action.getAsBoolean();
    }
}
