package com.galtelio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galtelio.android.R;
import com.galtelio.android.camera.ImageFileCamera;
import com.galtelio.android.capture.ui.RsCaptureView;
import com.galtelio.android.multicapture.RsMultiCaptureActivity;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sdk.scan.core.multipage.Page;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Galtelio plugin as the JavaScript side reaches it: execs go through Cordova's plugin
 * manager, the capture screen it starts runs under Robolectric with the camera stand-in, and its
 * result comes back through the Cordova interface.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltelioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String ARGS = "[{\"jpgQuality\": 80, \"dpiTarget\": 100, \"singlePageMode\": true,"
            + " \"languageKey\": \"en\", \"scanViewThemeColor\": \"2196F3\"}]";

    /** The web view's side of the bridge: it records each plugin result. */
    static class RecordingWebView extends CordovaWebViewImpl {
        final List<PluginResult> results = new ArrayList<>();

        RecordingWebView(AppCompatActivity activity) {
            super(CordovaWebViewImpl.createEngine(activity, new CordovaPreferences()));
        }

        @Override
        public void sendPluginResult(PluginResult result, String callbackId) {
            results.add(result);
        }
    }

    private AppCompatActivity host;
    private CordovaInterfaceImpl cordova;
    private RecordingWebView webView;

    @Before
    public void startCordova() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        cordova = new CordovaInterfaceImpl(host);
        webView = new RecordingWebView(host);
        webView.init(cordova, Collections.singletonList(new PluginEntry("Galtelio", "com.galtelio.plugin.Galtelio", false)),
                new CordovaPreferences());
    }

    private RsMultiCaptureActivity startCapture(String args) {
        webView.getPluginManager().exec("Galtelio", "startcapture", "Galtelio1", args);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RsMultiCaptureActivity.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private PluginResult finishCapture(RsMultiCaptureActivity capture) {
        ShadowActivity shadow = shadowOf(capture);
        assertTrue(capture.isFinishing());
        cordova.onActivityResult(0, shadow.getResultCode(), shadow.getResultIntent());
        return webView.results.get(webView.results.size() - 1);
    }

    /** Takes a page with the camera: the confirm screen shows it. */
    private static void takePage(RsMultiCaptureActivity capture, File photo) throws Exception {
        idle();
        RsCaptureView view = capture.captureFragment.captureView;
        ImageFileCamera.awaitOpen(view.camera);
        ImageFileCamera.deliverFrame(view.camera, photo);
        view.triggerButton.performClick();
        ImageFileCamera.deliverFrame(view.camera, photo);
        idle();
        assertEquals(capture.confirmFragment, capture.currentFragment);
    }

    /** Takes a page with the camera and accepts it on the confirm screen. */
    private static void capturePage(RsMultiCaptureActivity capture, File photo) throws Exception {
        takePage(capture, photo);
        shadowOf(capture).clickMenuItem(R.id.rs_action_accept);
        idle();
    }

    @Test
    public void startcaptureReturnsTheImagePathsOfACapturedPage() throws Exception {
        ImageFileCamera.install();
        File photo = ImageFileCamera.writePagePhoto(folder.newFile("page.png"));
        RsMultiCaptureActivity capture = startCapture(ARGS);
        capturePage(capture, photo);

        PluginResult result = finishCapture(capture);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        JSONObject paths = new JSONArray(result.getStrMessage()).getJSONObject(0);
        File image = new File(paths.getString("imagePath"));
        File fullImage = new File(paths.getString("fullImagePath"));
        String storage = host.getNoBackupFilesDir() + "/tmp";
        assertEquals(storage, image.getParent());
        assertTrue(image.isFile() && fullImage.isFile());
        // The light page (320x400 on the desk) is cut out and scaled to 100 dpi of the A4 height
        BufferedImage page = ImageIO.read(image);
        assertEquals(1169, page.getHeight(), 2);
        assertEquals(935, page.getWidth(), 2);
        assertEquals(640, ImageIO.read(fullImage).getWidth());
        assertEquals(0, new File(storage).list((dir, name) -> name.endsWith("_preview.jpg")).length);
    }

    @Test
    public void multiPageCapturesCollectInTheOverviewUntilDiscarded() throws Exception {
        ImageFileCamera.install();
        File photo = ImageFileCamera.writePagePhoto(folder.newFile("page.png"));
        RsMultiCaptureActivity capture = startCapture(ARGS.replace("true", "false"));
        capturePage(capture, photo);
        assertEquals(capture.overviewFragment, capture.currentFragment);
        shadowOf(capture).clickMenuItem(R.id.rs_action_capture);
        // Back from the confirm screen returns to the camera, which captures again
        takePage(capture, photo);
        capture.onBackPressed();
        capturePage(capture, photo);

        assertEquals(2, capture.capturedPages.size());
        List<File> files = new ArrayList<>();
        for (Page page : capture.capturedPages) {
            for (String name : page.files) {
                files.add(new File(name));
            }
        }
        assertEquals(6, files.size());
        assertTrue(files.stream().allMatch(File::isFile));
        capture.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(files.stream().noneMatch(File::exists));
        assertEquals("canceled", finishCapture(capture).getStrMessage());
    }

    @Test
    public void cancellingTheCaptureReturnsCanceled() {
        ImageFileCamera.install();
        RsMultiCaptureActivity capture = startCapture(ARGS);
        idle();
        capture.captureFragment.captureView.cancelButton.performClick();

        PluginResult result = finishCapture(capture);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertEquals("canceled", result.getStrMessage());
    }

    @Test
    public void aCaptureWithoutCameraReturnsTheErrorObject() throws Exception {
        RsMultiCaptureActivity capture = startCapture(ARGS);
        long end = System.currentTimeMillis() + 10_000;
        while (!capture.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }

        assertEquals(70, shadowOf(capture).getResultCode());
        PluginResult result = finishCapture(capture);
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        JSONObject error = new JSONObject(result.getStrMessage());
        assertEquals("", error.getString("message"));
        assertEquals("No back-facing camera found.", error.getString("technicalMessage"));
    }

    @Test
    public void badArgumentsAndUnknownActionsAreReported() throws Exception {
        webView.getPluginManager().exec("Galtelio", "startcapture", "Galtelio1", ARGS.replace("\"en\"", "\"xx\""));
        webView.getPluginManager().exec("Galtelio", "startcapture", "Galtelio2", "[{\"jpgQuality\": 80}]");
        webView.getPluginManager().exec("Galtelio", "stopcapture", "Galtelio3", "[]");

        assertEquals(3, webView.results.size());
        JSONObject language = new JSONObject(webView.results.get(0).getStrMessage());
        assertTrue(language.getString("technicalMessage").contains("Language.xx"));
        JSONObject missing = new JSONObject(webView.results.get(1).getStrMessage());
        assertTrue(missing.getString("technicalMessage").contains("dpiTarget"));
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), webView.results.get(2).getStatus());
        assertFalse(shadowOf(host).getNextStartedActivityForResult() != null);
    }
}
