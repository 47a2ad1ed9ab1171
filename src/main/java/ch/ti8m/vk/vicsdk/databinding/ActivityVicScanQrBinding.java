/*
 * Wraps the inflated QR-scan screen layout and holds typed references to its eight named child
 * views, so callers use fields instead of repeated id lookups. Either inflate method builds the
 * view tree from the layout resource and passes it to bind. bind finds each child by id in a fixed
 * order and stops at the first one it cannot find. Only when all eight are found does it construct
 * the object, casting the root to FrameLayout.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

import com.otaliastudios.cameraview.CameraView;

import androidx.viewbinding.ViewBindings;

public final class ActivityVicScanQrBinding {
    /**
     * Root of the layout, returned by both getRoot and getRootLayout; it is private and final, so
     * only the constructor sets it.
     */
    private final FrameLayout rootView;

    public final CameraView cameraView;
    public final VKButton cancelAction;
    public final TextView noCameraPermissionError;
    public final ConstraintLayout qrCodeError;
    public final LinearLayout qrProgress;
    public final ImageView scanOverlay;
    public final VKButton settingsBtn;
    public final VKButton tryAgainAction;

    /**
     * Only bind calls this, and only after every lookup returned non-null, so each public field is
     * non-null for the object's lifetime.
     */
    private ActivityVicScanQrBinding(FrameLayout rootView, CameraView cameraView, VKButton cancelAction,
            TextView noCameraPermissionError, ConstraintLayout qrCodeError, LinearLayout qrProgress,
            ImageView scanOverlay, VKButton settingsBtn, VKButton tryAgainAction) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.cancelAction = cancelAction;
        this.noCameraPermissionError = noCameraPermissionError;
        this.qrCodeError = qrCodeError;
        this.qrProgress = qrProgress;
        this.scanOverlay = scanOverlay;
        this.settingsBtn = settingsBtn;
        this.tryAgainAction = tryAgainAction;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public FrameLayout getRootLayout() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    public static ActivityVicScanQrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVicScanQrBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, even when attachToParent is true. The parent still
        // supplies layout params, and the explicit addView below does the attaching. A null parent
        // with attachToParent true therefore fails at addView.
        View root = inflater.inflate(R.layout.activity_vic_scan_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVicScanQrBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds that
        // view's id and the error below names the first missing view. For example, with
        // camera_view present and cancel_action absent, control falls out with id equal to
        // R.id.cancel_action.
        int id;
        id = R.id.camera_view;
        CameraView cameraView = (CameraView) ViewBindings.findChildViewById(rootView, id);
        if (cameraView != null) {
            id = R.id.cancel_action;
            VKButton cancelAction = (VKButton) ViewBindings.findChildViewById(rootView, id);
            if (cancelAction != null) {
                id = R.id.no_camera_permission_error;
                TextView noCameraPermissionError = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (noCameraPermissionError != null) {
                    id = R.id.qr_code_error;
                    ConstraintLayout qrCodeError = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (qrCodeError != null) {
                        id = R.id.qr_progress;
                        LinearLayout qrProgress = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (qrProgress != null) {
                            id = R.id.scan_overlay;
                            ImageView scanOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (scanOverlay != null) {
                                id = R.id.settings_btn;
                                VKButton settingsBtn = (VKButton) ViewBindings.findChildViewById(rootView, id);
                                if (settingsBtn != null) {
                                    id = R.id.try_again_action;
                                    VKButton tryAgainAction = (VKButton) ViewBindings.findChildViewById(rootView, id);
                                    if (tryAgainAction != null) {
                                        return new ActivityVicScanQrBinding((FrameLayout) rootView, cameraView, cancelAction,
                                                noCameraPermissionError, qrCodeError, qrProgress, scanOverlay,
                                                settingsBtn, tryAgainAction);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full name in package:type/entry form and throws
        // Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
