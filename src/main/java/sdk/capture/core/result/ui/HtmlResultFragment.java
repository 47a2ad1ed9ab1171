/*
 * Fragment showing an RsResultHtmlView, either for one result field or for a whole session.
 */
package sdk.capture.core.result.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtelio.android.result.ui.RsResultHtmlView;
import com.galtelio.librecosys.RSFIELD;

import sdk.capture.core.detect.ResultContext;
import sdk.capture.core.session.CaptureSession;

/** Shows a session's HTML result. */
public class HtmlResultFragment extends Fragment {
    public ResultContext resultContext;
    public RSFIELD params;
    public RsResultHtmlView view;
    public CaptureSession session;

    /**
     * Can be called before the view exists: the session is stored and applied at creation, or
     * passed at once to a live view.
     */
    public void setRsContext(CaptureSession session) {
        this.session = session;
        if (view != null) {
            view.setRsContext(session);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new RsResultHtmlView(inflater.getContext(), null);
        // A result context takes precedence: the view shows the field, and the stored session is
        // not applied.
        if (resultContext != null) {
            view.displayField(resultContext, params);
        } else {
            view.setRsContext(session);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this, setRsContext only stores the session until the next view is created.
        view = null;
        super.onDestroyView();
    }
}
