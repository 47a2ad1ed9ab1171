/*
 * Fragment that builds an RsResultGuiView and hands it the result context and parameter field set
 * on the fragment.
 */
package sdk.capture.core.result.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtelio.android.result.ui.RsResultGuiView;
import com.galtelio.librecosys.RSFIELD;

import sdk.capture.core.detect.ResultContext;

/** Shows a session's result GUI. */
public class GuiResultFragment extends Fragment {
    public ResultContext resultContext;
    public RSFIELD params;
    public RsResultGuiView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new RsResultGuiView(inflater.getContext(), null);
        view.resultChecker = resultContext;
        view.field = params;
        // Without a result context, the view gets a null session.
        view.setRsContext(resultContext != null ? resultContext.session : null);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference so the fragment does not keep a destroyed view.
        view = null;
        super.onDestroyView();
    }
}
