/*
 * Runs CaptureActivity under Robolectric with the image-file camera and captures the drawn page.
 * It then builds RsCommitActivity from the intent the capture screen started and checks the result
 * codes and extras each screen finishes with. The commit screen gets its session through the
 * static RsCommitActivity.sharedSession, so setUp clears it before each test and one test sets it
 * by hand. Work that ends in finish() can complete off the main thread, so awaitFinish keeps
 * idling the main looper until the activity finishes or 10 s pass.
 */
package com.galtelio.android.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;


import com.galtelio.android.CaptureActivity;
import com.galtelio.android.R;
import com.galtelio.android.camera.ImageFileCamera;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sdk.capture.core.session.CaptureConfig;
import sdk.capture.core.session.CaptureSession;

import java.io.File;
import java.time.Duration;

/** The single capture screen and its commit screen, started with their intents. */
@RunWith(RobolectricTestRunner.class)
public class RsCaptureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File photo;

    @Before
    public void setUp() throws Exception {
        ImageFileCamera.install();
        photo = ImageFileCamera.writePagePhoto(folder.newFile("page.png"));
        // Static state outlives a test in the same JVM; clearing it keeps one test's session from
        // reaching the next.
        RsCommitActivity.sharedSession = null;
    }

    private Intent captureIntent() {
        // Storage goes to the temporary folder so the JPEG location can be asserted; the JSON
        // config sets only jpeg_quality.
        return new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("rscapturerequest_extra_storage_path", folder.getRoot().getPath())
                .putExtra("rscapturerequest_extra_json_config", "{\"jpeg_quality\": 70}");
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void awaitFinish(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Sleeping lets background work progress, and idle() then runs what it posted to the main
        // thread. The final assert fails the test if 10 s pass without finish().
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    /** Captures a frame and returns the intent that starts the commit screen. */
    private Intent capture(RsCaptureActivity activity) throws Exception {
        return capture(activity, () -> activity.captureFragment.captureView.triggerButton.performClick());
    }

    /**
     * Frames are delivered before and after the trigger. idle() then runs the view's main-thread
     * work before the started activity is checked. The commit screen must have been started for
     * result with request code 0.
     */
    private Intent capture(RsCaptureActivity activity, Runnable trigger) throws Exception {
        RsCaptureView view = activity.captureFragment.captureView;
        ImageFileCamera.awaitOpen(view.camera);
        ImageFileCamera.deliverFrame(view.camera, photo);
        trigger.run();
        ImageFileCamera.deliverFrame(view.camera, photo);
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RsCommitActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        return started.intent;
    }

    @Test
    public void aCommittedCaptureReturnsTheResultJsonAndJpeg() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, captureIntent()).setup().get();
        Intent commitIntent = capture(activity);

        RsCommitActivity commit = Robolectric.buildActivity(RsCommitActivity.class, commitIntent).setup().get();
        // One result fragment for the one captured page.
        assertEquals(1, commit.resultFragments.size());
        commit.findViewById(R.id.result_bt_accept).performClick();
        awaitFinish(commit);

        Intent result = shadowOf(commit).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(commit).getResultCode());
        JSONObject json = new JSONObject(result.getStringExtra("com.galtelio.android.capture.result.json"));
        // 320 by 400 is the white rectangle in the drawn photo, so the result describes the
        // cut-out page rather than the whole 640 by 480 frame.
        assertEquals(320, json.getInt("width"));
        assertEquals(400, json.getInt("height"));
        File jpeg = new File(result.getStringExtra("com.galtelio.android.capture.result.jpeg"));
        // The JPEG lands directly in the storage path passed in the capture intent.
        assertEquals(folder.getRoot(), jpeg.getParentFile());
        assertEquals(320, javax.imageio.ImageIO.read(jpeg).getWidth());

        // Hands the commit screen's result to the capture screen as its activity result. The
        // capture screen then finishes with RESULT_OK and passes the same JPEG path on.
        shadowOf(activity).receiveResult(commitIntent, Activity.RESULT_OK, result);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(jpeg.getPath(), shadowOf(activity).getResultIntent().getStringExtra("com.galtelio.android.capture.result.jpeg"));
    }

    @Test
    public void anAbortedCommitLetsTheCaptureStartAgain() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, captureIntent()).setup().get();
        Intent commitIntent = capture(activity);
        RsCommitActivity commit = Robolectric.buildActivity(RsCommitActivity.class, commitIntent).setup().get();
        commit.findViewById(R.id.result_bt_abort).performClick();
        // Aborting sets RESULT_CANCELED at once, with no waiting.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(commit).getResultCode());

        // A cancelled commit with no data leaves the capture screen running.
        shadowOf(activity).receiveResult(commitIntent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        // Frames are held after a capture until the capture is started again; the volume keys trigger too
        assertNotNull(capture(activity, () -> {
            // Both key down and key up are sent, so the test does not depend on which of the two
            // events the activity acts on.
            activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
            activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        }));
    }

    @Test
    public void commitFailuresFinishTheCommitScreen() throws Exception {
        // One bare intent with no extras serves all three commit screens; only sharedSession
        // differs between them.
        Intent commitIntent = new Intent(RuntimeEnvironment.getApplication(), RsCommitActivity.class);
        RsCommitActivity withoutSession = Robolectric.buildActivity(RsCommitActivity.class, commitIntent).setup().get();
        // With no shared session the screen finishes during setup, so no wait is needed.
        assertTrue(withoutSession.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(withoutSession).getResultCode());

        // A session opened from the application context with an explicit detector parameters file,
        // but with nothing captured into it.
        CaptureConfig config = CaptureConfig.forContext(RuntimeEnvironment.getApplication());
        config.paramsFile = "galtelio_android/rsdetectpar.dump";
        RsCommitActivity.sharedSession = CaptureSession.open(config);
        RsCommitActivity nothingCaptured = Robolectric.buildActivity(RsCommitActivity.class, commitIntent).setup().get();
        assertTrue(nothingCaptured.resultFragments.isEmpty());
        awaitFinish(nothingCaptured);
        // RESULT_FIRST_USER comes with an error text in the result intent, unlike the plain cancel
        // above.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(nothingCaptured).getResultCode());
        assertEquals("Nothing captured to commit",
                shadowOf(nothingCaptured).getResultIntent().getStringExtra("com.galtelio.android.capture.error"));

        // a session whose detector is already released commits nothing and closes
        CaptureSession released = CaptureSession.open(config);
        released.release();
        RsCommitActivity.sharedSession = released;
        RsCommitActivity withoutDetector = Robolectric.buildActivity(RsCommitActivity.class, commitIntent).setup().get();
        awaitFinish(withoutDetector);
        // Unlike the empty live session, the released one finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(withoutDetector).getResultCode());
    }

    @Test
    public void aMissingDetectorFileFinishesTheCaptureWithTheError() {
        // The same capture intent, plus a config file name that does not exist.
        Intent intent = captureIntent().putExtra("rscapturerequest_extra_config_filename", "galtelio_android/missing.dump");
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // One idle is enough for the failure to reach finish(), so no polling loop is used here.
        idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("com.galtelio.android.capture.error").contains("missing.dump"));
        // The failed start leaves no session behind for a commit screen.
        assertNull(RsCommitActivity.sharedSession);
    }
}
