/*
 * Calls the Galtelio plugin's startcapture and stopcapture actions through JsSide as JavaScript
 * would. It drives the RsMultiCaptureActivity that startcapture opens with frames from a drawn
 * page photo, then checks the status and JSON message returned to the caller. startCapture stores
 * the JsSide in the js field, which finishCapture later settles, so a test must start a capture
 * before finishing it. A page is taken by delivering a frame, clicking the trigger, delivering
 * another frame and idling the main looper; accepting it goes through the options menu. Messages
 * are JSON strings, some of which hold a JSON array or object.
 */
package com.galtelio.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.galtelio.android.R;
import com.galtelio.android.camera.ImageFileCamera;
import com.galtelio.android.capture.ui.RsCaptureView;
import com.galtelio.android.multicapture.RsMultiCaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.JsSide;

import sdk.scan.core.multipage.Page;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The Galtelio plugin as the JavaScript side reaches it from the Cordova host app's start
 * ({@link JsSide}): execs go through Cordova's bridge and plugin manager, the capture screen it starts
 * runs under Robolectric with the camera stand-in, and its result comes back to the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltelioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One options object in a JSON array, which tests vary by text replacement. singlePageMode's
     * true is the only "true" in the string, so replacing it turns multi-page mode on. "en"
     * appears only as the language key.
     */
    private static final String ARGS = "[{\"jpgQuality\": 80, \"dpiTarget\": 100, \"singlePageMode\": true,"
            + " \"languageKey\": \"en\", \"scanViewThemeColor\": \"2196F3\"}]";

    private JsSide js;

    private RsMultiCaptureActivity startCapture(JsSide js, String args) {
        // Saved for finishCapture, which settles this same JsSide.
        this.js = js;
        js.exec("Galtelio", "startcapture", args);
        // The cast expects startcapture to have started RsMultiCaptureActivity.
        return (RsMultiCaptureActivity) js.getScreenActivity();
    }

    /** A result's message, a JSON string, as the JavaScript side reads it. */
    private static String text(JsSide.Result result) throws JSONException {
        // Example: a message of "\"canceled\"" decodes to canceled. A message that is not a JSON
        // string makes the cast throw ClassCastException.
        return (String) new JSONTokener(result.getMessage()).nextValue();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JsSide.Result finishCapture(RsMultiCaptureActivity capture) {
        assertTrue(capture.isFinishing());
        // settle() returns the results delivered since the exec, and the last one is the capture's
        // answer. An empty list throws here, so this is only called after the screen has finished.
        List<JsSide.Result> results = js.settle();
        return results.get(results.size() - 1);
    }

    /** Takes a page with the camera: the confirm screen shows it. */
    private static void takePage(RsMultiCaptureActivity capture, File photo) throws Exception {
        // The first idle lets the screen open the camera before awaitOpen starts polling.
        idle();
        RsCaptureView view = capture.captureFragment.captureView;
        ImageFileCamera.awaitOpen(view.camera);
        ImageFileCamera.deliverFrame(view.camera, photo);
        view.triggerButton.performClick();
        ImageFileCamera.deliverFrame(view.camera, photo);
        idle();
        // After a capture the screen shows the confirm fragment; every caller relies on that
        // before choosing accept or back.
        assertEquals(capture.confirmFragment, capture.currentFragment);
    }

    /** Takes a page with the camera and accepts it on the confirm screen. */
    private static void capturePage(RsMultiCaptureActivity capture, File photo) throws Exception {
        takePage(capture, photo);
        // Accepting on the confirm screen is a menu action, so it is clicked through the shadow
        // rather than through a view.
        shadowOf(capture).clickMenuItem(R.id.rs_action_accept);
        idle();
    }

    @Test
    public void startcaptureReturnsTheImagePathsOfACapturedPage() throws Exception {
        File photo = ImageFileCamera.writePagePhoto(folder.newFile("page.png"));
        RsMultiCaptureActivity capture = startCapture(new JsSide(false, false, photo), ARGS);
        capturePage(capture, photo);

        JsSide.Result result = finishCapture(capture);
        assertEquals("OK", result.getStatus());
        JSONObject paths = new JSONArray(text(result)).getJSONObject(0);
        File image = new File(paths.getString("imagePath"));
        File fullImage = new File(paths.getString("fullImagePath"));
        // Output goes to a tmp folder under the app's no-backup files directory, not to the
        // temporary test folder.
        String storage = js.getActivity().getNoBackupFilesDir() + "/tmp";
        assertEquals(storage, image.getParent());
        assertTrue(image.isFile() && fullImage.isFile());
        // The light page (320x400 on the desk) is cut out and scaled to 100 dpi of the A4 height
        BufferedImage page = ImageIO.read(image);
        // A4 is 297 mm, or 11.69 in, tall, so 100 dpi gives 1169 pixels. The width keeps the
        // page's 320:400 ratio: 1169 * 320 / 400 = 935.2. Both checks allow a 2-pixel tolerance.
        assertEquals(1169, page.getHeight(), 2);
        assertEquals(935, page.getWidth(), 2);
        // The full image keeps the photo's 640-pixel width.
        assertEquals(640, ImageIO.read(fullImage).getWidth());
        // No preview JPEGs are left behind in the output folder.
        assertEquals(0, new File(storage).list((dir, name) -> name.endsWith("_preview.jpg")).length);
    }

    @Test
    public void multiPageCapturesCollectInTheOverviewUntilDiscarded() throws Exception {
        File photo = ImageFileCamera.writePagePhoto(folder.newFile("page.png"));
        RsMultiCaptureActivity capture = startCapture(new JsSide(false, false, photo), ARGS.replace("true", "false"));
        capturePage(capture, photo);
        // With single-page mode off, accepting lands on the overview instead of returning a
        // result.
        assertEquals(capture.overviewFragment, capture.currentFragment);
        shadowOf(capture).clickMenuItem(R.id.rs_action_capture);
        // Back from the confirm screen returns to the camera, which captures again
        takePage(capture, photo);
        capture.onBackPressed();
        capturePage(capture, photo);

        // The page taken and then backed out of is not kept; only the two accepted pages are
        // counted.
        assertEquals(2, capture.capturedPages.size());
        List<File> files = new ArrayList<>();
        for (Page page : capture.capturedPages) {
            for (String name : page.files) {
                files.add(new File(name));
            }
        }
        // The two pages hold six files between them, and all of them exist before discarding.
        assertEquals(6, files.size());
        assertTrue(files.stream().allMatch(File::isFile));
        // Back on the overview asks for confirmation, and the positive button discards the pages.
        capture.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Discarding deletes every file of the captured pages and answers canceled.
        assertTrue(files.stream().noneMatch(File::exists));
        assertEquals("canceled", text(finishCapture(capture)));
    }

    @Test
    public void cancellingTheCaptureReturnsCanceled() throws Exception {
        RsMultiCaptureActivity capture = startCapture(new JsSide(false, false, folder.newFile("page.png")), ARGS);
        idle();
        // The camera view's cancel button ends the capture before any frame is delivered.
        capture.captureFragment.captureView.cancelButton.performClick();

        JsSide.Result result = finishCapture(capture);
        assertEquals("ERROR", result.getStatus());
        assertEquals("canceled", text(result));
    }

    @Test
    public void aCaptureScreenThatEndsWithThePlatformsCancelAlsoReturnsCanceled() throws Exception {
        RsMultiCaptureActivity capture = startCapture(new JsSide(false, false, folder.newFile("page.png")), ARGS);
        idle();
        // Finishing with RESULT_CANCELED directly, outside the screen's own buttons, gets the same
        // ERROR canceled answer.
        capture.setResult(Activity.RESULT_CANCELED);
        capture.finish();

        JsSide.Result result = finishCapture(capture);
        assertEquals("ERROR", result.getStatus());
        assertEquals("canceled", text(result));
    }

    @Test
    public void aCaptureWithoutCameraReturnsTheErrorObject() throws Exception {
        // Built without a photo; the assertions below expect the screen to find no back-facing
        // camera.
        JsSide js = new JsSide(false);
        List<JsSide.Result> results = new ArrayList<>(js.exec("Galtelio", "startcapture", ARGS));
        long end = System.currentTimeMillis() + 10_000;
        // The answer can come back from exec directly or later. Results from both are gathered
        // until one arrives or 10 s pass.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            results.addAll(js.settle());
        }

        // The event text is matched exactly, including the screen's result code.
        assertTrue(js.getEvents().contains("screen RsMultiCaptureActivity finished: result 70"));
        JsSide.Result result = results.get(results.size() - 1);
        assertEquals("ERROR", result.getStatus());
        JSONObject error = new JSONObject(text(result));
        // The error object has an empty message and carries the cause in technicalMessage.
        assertEquals("", error.getString("message"));
        assertEquals("No back-facing camera found.", error.getString("technicalMessage"));
    }

    @Test
    public void badArgumentsAndUnknownActionsAreReported() throws Exception {
        JsSide js = new JsSide(false);
        // Each exec answers at once: an unknown language key, a missing dpiTarget and an unknown
        // action.
        List<JsSide.Result> results = new ArrayList<>(js.exec("Galtelio", "startcapture", ARGS.replace("\"en\"", "\"xx\"")));
        results.addAll(js.exec("Galtelio", "startcapture", "[{\"jpgQuality\": 80}]"));
        results.addAll(js.exec("Galtelio", "stopcapture", "[]"));

        assertEquals(3, results.size());
        JSONObject language = new JSONObject(text(results.get(0)));
        assertTrue(language.getString("technicalMessage").contains("Language.xx"));
        JSONObject missing = new JSONObject(text(results.get(1)));
        assertTrue(missing.getString("technicalMessage").contains("dpiTarget"));
        assertEquals("INVALID_ACTION", results.get(2).getStatus());
        // No capture screen was started for any of them.
        assertNull(js.getScreenActivity());
    }
}
