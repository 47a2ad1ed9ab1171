package sdk.scan.core.multipage.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galtelio.android.multicapture.recosysview.GaltelioView;

import sdk.capture.core.CaptureRequest;
import sdk.capture.core.session.CaptureSession;
import sdk.scan.core.multipage.Page;

/** Shows a just captured page to be accepted, cropped or deleted from the activity's menu. */
public class ConfirmFragment extends Fragment {

    /** Listens to the confirm screen. */
    public interface ConfirmListener {
    }

    /** Listens to the page shown. */
    public interface PageListener {
    }

    public CaptureSession session;
    public Page page;
    public GaltelioView imageView;
    public CaptureRequest request;
    public ConfirmListener confirmListener;
    public PageListener pageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new GaltelioView(inflater.getContext(), null);
        imageView.setAllowCroppingMode(true);
        if (request != null && request.primaryColor != null) {
            imageView.setAccentColor(request.primaryColor);
        }
        if (page != null) {
            imageView.bindPage(page, session);
        }
        return imageView;
    }
}
