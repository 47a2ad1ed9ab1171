/*
 * Runs a multi-page capture flow. A capture fragment detects a page, and the page is saved and
 * shown in a confirm fragment. The accepted, possibly cropped page is then finalized through the
 * session's detector and added to a page list shown by a pager and an overview. The capture
 * listener swaps in new sessions and turns a closed session's "result" field into a pending page
 * and image, which the accept menu action then consumes. Pages live in capturedPages, which the
 * page and overview fragments share by reference. Results and errors go back to the caller as
 * intent extras through setResult before the activity finishes.
 */
package com.galtelio.android.multicapture;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galtelio.android.R;
import com.galtelio.android.capture.ui.RsCaptureFragment;
import com.galtelio.android.multicapture.recosysview.GaltelioView;
import com.galtelio.librecosys.RSBUFFER;
import com.galtelio.librecosys.RSDETECT;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSIMAGE;
import com.galtelio.librecosys.rslibJNI;

import sdk.capture.core.CaptureRequest;
import sdk.capture.core.render.source.FrameSource;
import sdk.capture.core.result.ui.HtmlResultFragment;
import sdk.capture.core.session.CaptureConfig;
import sdk.capture.core.session.CaptureSession;
import sdk.scan.core.multipage.AboutDialog;
import sdk.scan.core.multipage.CaptureResult;
import sdk.scan.core.multipage.DetectedPageHandler;
import sdk.scan.core.multipage.DocumentCallback;
import sdk.scan.core.multipage.FinalPageHandler;
import sdk.scan.core.multipage.Page;
import sdk.scan.core.multipage.PageTasks;
import sdk.scan.core.multipage.bitmap.BitmapLoader;
import sdk.scan.core.multipage.bitmap.LoadListener;
import sdk.scan.core.multipage.bitmap.LoaderStore;
import sdk.scan.core.multipage.crop.CropOverlay;
import sdk.scan.core.multipage.fragment.ConfirmFragment;
import sdk.scan.core.multipage.fragment.OverviewFragment;
import sdk.scan.core.multipage.fragment.PageFragment;
import sdk.scan.core.multipage.geometry.PolygonConverter;
import sdk.scan.core.util.Feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class RsMultiCaptureActivity extends AppCompatActivity {

    public static final String TAG = RsMultiCaptureActivity.class.getSimpleName();

    public static final String NO_VALUE = null;

    /**
     * Obtained in onCreate from LoaderStore under "bitmap_loader", and cast to BitmapLoader
     * wherever a page's cached bitmap is removed or the whole cache is reset.
     */
    public LoadListener bitmapLoader;
    public FragmentManager fragmentManager;
    public Toolbar toolbar;
    /**
     * Set to the app's private files directory in onCreate; both detected and finalized page
     * images are saved here.
     */
    public File outputDir;
    /**
     * Built from the launching intent in onCreate; its singlePage flag decides whether an accepted
     * page ends the activity at once or joins the page list.
     */
    public CaptureRequest captureParams;
    /**
     * Accepted pages in order. The same list object is handed to the page and overview fragments,
     * so changes made here appear there once they are refreshed or notified.
     */
    public ArrayList<Page> capturedPages;

    public PageFragment pageFragment;
    public OverviewFragment overviewFragment;
    public ConfirmFragment confirmFragment;
    public HtmlResultFragment htmlFragment;
    public RsCaptureFragment captureFragment;
    /**
     * Set by hand in showFragment, onBackPressed and the transaction helpers; updateTitle and
     * onPrepareOptionsMenu compare it by identity with the fragment fields.
     */
    public Fragment currentFragment;

    /**
     * Null until the capture fragment reports a session through onSessionChanged; replaced on each
     * new session and released in onDestroy.
     */
    public CaptureSession rsContext = null;
    /**
     * Page and native image from the latest detection, waiting for the accept action; a newer
     * detection releases the older image and drops the older page's cached bitmap.
     */
    public Page pendingPage = null;
    public RSIMAGE pendingImage = null;
    /**
     * Zero-based index into capturedPages; titles show it plus one.
     */
    public int currentPageIndex = 0;

    /**
     * Reads the language tag stored under "key_locale" and, when one exists, sets it on both the
     * application's and the base context's resources before the activity inflates anything, so
     * later string lookups use that language. With nothing stored, the system locale is left
     * alone.
     */
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        SharedPreferences prefs = context.getSharedPreferences("locale_preferences", Context.MODE_PRIVATE);
        String language = prefs.getString("key_locale", null);
        Locale locale = null;
        if (language != null) {
            locale = Locale.forLanguageTag(language);
            // Falls back to building the locale from the raw stored string.
            if (locale == null) {
                locale = new Locale(language);
            }
        }
        if (locale != null) {
            {   // Applies the locale to the application context
                Resources res = context.getApplicationContext().getResources();
                Configuration configuration = res.getConfiguration();
                configuration.setLocale(locale);
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
            {   // Applies the locale to the base context
                Resources res = context.getResources();
                Configuration configuration = res.getConfiguration();
                configuration.setLocale(locale);
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
        }
    }

    /**
     * Static bridge so lambdas posted to the toolbar can reach the private updateTitle.
     */
    public static void updateTitleFor(RsMultiCaptureActivity activity, Fragment fragment) {
        activity.updateTitle(fragment);
    }

    /**
     * Picks the title by identity of the fragment; the page and HTML titles show currentPageIndex
     * + 1, so index 0 reads as page 1. The capture fragment gets no new title. The toolbar is
     * hidden for the capture and confirm screens, and the menu is invalidated so
     * onPrepareOptionsMenu runs again against the new currentFragment.
     */
    private void updateTitle(Fragment fragment) {
        if (fragment == pageFragment) {
            setTitle(getString(R.string.galtelio_android_title_page, currentPageIndex + 1));
        } else if (fragment == overviewFragment) {
            setTitle(R.string.galtelio_android_title_overview);
        } else if (fragment == confirmFragment) {
            setTitle(R.string.galtelio_android_title_confirm);
        } else if (fragment == htmlFragment) {
            setTitle(getString(R.string.galtelio_android_title_html, currentPageIndex + 1));
        }
        boolean invisible = fragment == captureFragment || fragment == confirmFragment;
        toolbar.setVisibility(invisible ? View.GONE : View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * Records the fragment at once but posts the title and toolbar change to the toolbar's queue,
     * so that work runs later on the UI thread after the current call returns.
     */
    public final void showFragment(Fragment fragment) {
        currentFragment = fragment;
        toolbar.post(() -> updateTitleFor(this, fragment));
    }

    /**
     * Registered in onCreate as the back stack listener; it takes no action.
     */
    public static void onBackStackChanged() {
    }

    public static void ignoreMessage(String message) {
    }

    /**
     * Shows the message as a long toast prefixed with "Error: ", posted to the UI thread so
     * callbacks on other threads can report through it.
     */
    public static void reportError(RsMultiCaptureActivity activity, String message) {
        activity.runOnUiThread(() -> {
            activity.showToast(message);
        });
    }

    private void showToast(String message) {
        Toast.makeText(this, "Error: " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Packs the result's file names, JSON, HTML and XML into extras under result code 68. An error
     * code of -1 marks no error; otherwise the error's code, timestamp and message are added. It
     * does not finish the activity, so callers call finish themselves.
     */
    public static void finishWithResult(RsMultiCaptureActivity activity, CaptureResult result) {
        Intent data = new Intent();
        data.putExtra("rscaptureresult_extra_filenames", result.filenames);
        data.putExtra("rscaptureresult_extra_json", result.json);
        data.putExtra("rscaptureresult_extra_html", result.html);
        data.putExtra("rscaptureresult_extra_xml", result.xml);
        if (result.error == null) {
            data.putExtra("extra_error_code", -1);
        } else {
            data.putExtra("extra_error_code", result.error.code);
            data.putExtra("extra_error_timestamp", result.error.timestamp);
            data.putExtra("extra_error_message", result.error.message);
        }
        activity.setResult(68, data);
    }

    /**
     * Anonymous ConfirmListener with no overrides, handed to the confirm fragment in onCreate.
     */
    public final ConfirmFragment.ConfirmListener pageListener = new ConfirmFragment.ConfirmListener() {
    };

    /**
     * Receives the capture fragment's callbacks: a new session, a closed session holding a
     * detection result, and errors.
     */
    public RsCaptureFragment.CaptureListener captureListener = new RsCaptureFragment.CaptureListener() {
        // Pushes the new session into this activity, the confirm fragment, the page fragment and,
        // if it exists yet, the page fragment's adapter, so later steps all work on the same
        // session.
        @Override
        public void onSessionChanged(CaptureSession newSession) {
            rsContext = newSession;
            confirmFragment.session = newSession;
            pageFragment.session = newSession;
            if (pageFragment.adapter != null) {
                pageFragment.adapter.session = newSession;
            }
        }

        // Turns the detector's "result" field into a pending page. The field's buffer is copied,
        // its point vector and image are read, and the image is saved to outputDir with
        // pageCreator attached, whose onPageReady stores the pending pair and opens the confirm
        // screen. Detector errors and an empty result go to reportError. Returns false on every
        // path.
        @Override
        public boolean onSessionClosed(CaptureSession session) {
            // The aspect ratio defaults to 1.0 and is only replaced when a session with a "result"
            // field exists.
            float aspect = 1.0F;
            if (session != null) {
                RSDETECT pctx = session.detect;
                if (pctx != null && rslibJNI.RSDETECT_has_field_out(pctx.swigCPtr, pctx, "result")) {
                    RSFIELD result = pctx.getFieldOut("result");
                    if (result != null) {
                        aspect = Page.aspectRatio(result, session, 1.0F);
                    }
                }
            }
            // Local copies of the fields, captured by the page callback below.
            LoadListener bitmapLoader = RsMultiCaptureActivity.this.bitmapLoader;
            File outputDir = RsMultiCaptureActivity.this.outputDir;
            Page.Callback pageCreator = new Page.Callback() {
                // Pushes the confirm fragment onto the back stack. commitAllowingStateLoss lets
                // the commit go through even after the activity state has been saved, in which
                // case this transaction is not kept on restore.
                private void showConfirm() {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.rs_fragment_container, confirmFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    Fragment fragment = currentFragment = confirmFragment;
                    toolbar.post(() -> updateTitleFor(RsMultiCaptureActivity.this, fragment));
                }

                @Override
                public void onError(String errorMessage) {
                    reportError(RsMultiCaptureActivity.this, errorMessage);
                }

                // Releases the previous pending image and drops the previous page's cached bitmap,
                // unless they are the very objects now being stored, so only the newest pair stays
                // held. The confirm fragment gets the page before the screen switch is posted to
                // the UI thread.
                @Override
                public void onPageReady(Page page, RSIMAGE result) {
                    if (pendingImage != null && pendingImage != result) {
                        pendingImage.release();
                    }
                    if (pendingPage != null && pendingPage != page) {
                        ((BitmapLoader) bitmapLoader).remove(pendingPage.id);
                    }
                    pendingPage = page;
                    pendingImage = result;
                    confirmFragment.page = page;
                    runOnUiThread(() -> this.showConfirm());
                }
            };
            // A missing session ends the call quietly, with no error report.
            if (session == null) {
                return false;
            }
            RSDETECT pctx = session.detect;
            // A detector error is reported as a toast and no page is created.
            if (pctx.hasError()) {
                String errorMessage = pctx.getErrorMessage();
                pageCreator.onError(errorMessage);
                return false;
            }
            // No "result" output also ends quietly, unlike a null field, which is reported below.
            if (!rslibJNI.RSDETECT_has_field_out(pctx.swigCPtr, pctx, "result")) {
                return false;
            }
            RSFIELD result = pctx.getFieldOut("result");
            if (result == null) {
                String errorMessage = pctx.getErrorMessage();
                pageCreator.onError(errorMessage);
                return false;
            }
            // Only the image is required; the buffer and point vector are each copied in only when
            // the result has that element.
            Page.Result pageResult = new Page.Result(null);
            if (rslibJNI.RSFIELD_has_element(result.swigCPtr, result, "buffer")) {
                RSBUFFER resultBuffer = result.getBuffer("buffer");
                if (resultBuffer != null) {
                    // Copy the bytes so the page does not depend on the native result buffer
                    byte[] buffer = rslibJNI.RSBUFFER_getBytes(resultBuffer.swigCPtr, resultBuffer);
                    byte[] copy = new byte[buffer.length];
                    System.arraycopy(buffer, 0, copy, 0, buffer.length);
                    RSBUFFER detachedBuffer = new RSBUFFER(copy);
                    pageResult.buffer = detachedBuffer;
                }
            }
            if (rslibJNI.RSFIELD_has_element(result.swigCPtr, result, "pointvec")) {
                pageResult.points = result.getVector("pointvec");
            }
            if (rslibJNI.RSFIELD_has_element(result.swigCPtr, result, "img")) {
                RSIMAGE img = result.getImage("img");
                pageResult.image = img;
            }
            pageResult.filenames = null;
            // Without an image, nothing is saved and "result is empty" is reported.
            if (pageResult.image == null) {
                pageCreator.onError("result is empty");
            } else {
                int width = pageResult.image.getStride() / 4;
                int height = pageResult.image.getHeight();
                // Saves the image under outputDir; the handler carries the result, aspect and
                // bitmap loader, together with pageCreator, through which onPageReady can later
                // show the confirm screen.
                PageTasks.savePage(pageResult.image, outputDir, new DetectedPageHandler(false, pageResult, aspect, bitmapLoader, pageCreator));
            }
            return false;
        }

        // With a live session the error is shown as a popup; before any session exists it goes to
        // errorHandler, which ends the activity with an error result.
        @Override
        public void onError(String errorMessage) {
            String tag = RsMultiCaptureActivity.TAG;
            if (rsContext != null) {
                new Feedback.Popup(RsMultiCaptureActivity.this, errorMessage, 1);
            } else {
                errorHandler.onError(new FrameSource.Error(errorMessage));
            }
        }
    };

    /**
     * Error sink handed to the capture fragment. It resets the bitmap cache, then on the UI thread
     * sets result code 70 with the message and userError flag and finishes.
     */
    public FrameSource errorHandler = new FrameSource() {
        @Override
        public void onError(FrameSource.Error error) {
            ((BitmapLoader) bitmapLoader).reset(RsMultiCaptureActivity.this);
            runOnUiThread(() -> this.finishWithError(error));
        }

        private void finishWithError(FrameSource.Error error) {
            Intent data = new Intent();
            data.putExtra("rscaptureerror_extra_message", error.message);
            data.putExtra("rscaptureerror_extra_userError", error.userError);
            setResult(70, data);
            finish();
        }
    };

    /**
     * Deletes each named file that exists; names that point at nothing are skipped.
     */
    public final void deleteFiles(String... localFilenames) {
        for (String filename : localFilenames) {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Empties the whole back stack by popping inclusively up to the oldest entry's id. For
     * example, with entries capture then confirm, both go and the container returns to its state
     * before capture was pushed. Does nothing when the stack is empty.
     */
    public final void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackNum = fm.getBackStackEntryCount();
        if (backStackNum > 0) {
            int id = fm.getBackStackEntryAt(0).getId();
            fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Static bridge used by the finalize callback to empty the back stack.
     */
    public static void popBack(RsMultiCaptureActivity activity) {
        activity.popBackStack();
    }

    /**
     * Runs on the UI thread after discardAll has removed the files and bitmaps.
     */
    private void clearAndFinish() {
        capturedPages.clear();
        finish();
    }

    /**
     * Positive button of the discard dialog. It resets the bitmap cache, deletes every saved
     * page's files, then clears the list and finishes on the UI thread.
     */
    private void discardAll(DialogInterface dialog, int which) {
        LoadListener bitmapLoader = RsMultiCaptureActivity.this.bitmapLoader;
        ((BitmapLoader) bitmapLoader).reset(this);
        for (Page page : capturedPages) {
            deleteFiles(page.files);
        }
        runOnUiThread(() -> this.clearAndFinish());
    }

    /**
     * Handles an options menu id, checking the fragment actually in the container rather than
     * currentFragment. It returns true for capture, for delete, and for HTML when not on the page
     * screen. Crop, about, accept, HTML on the page screen and unknown ids return false, so
     * onOptionsItemSelected also passes them to super.
     */
    public boolean handleMenuAction(int item) {
        Fragment current = fragmentManager.findFragmentById(R.id.rs_fragment_container);
        // Capture is pushed only when it is not already showing, so repeated taps add no duplicate
        // "capture" entries.
        if (item == R.id.rs_action_capture) {
            if (current != captureFragment) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.rs_fragment_container, captureFragment);
                transaction.addToBackStack("capture");
                transaction.commit();
                showFragment(captureFragment);
            }
            return true;
        } else if (item == R.id.rs_action_crop) {
            // Crop works only on the confirm screen, and crop mode is entered only if it is not
            // already active.
            if (current == confirmFragment) {
                GaltelioView view = confirmFragment.imageView;
                if (!view.cropActive) {
                    view.enterCrop();
                }
            }
        } else if (item == R.id.rs_action_show_html) {
            // The pager's current page is fed to the detector as its "result" buffer, but only
            // when the index is valid and a session exists. Any detector error is cleared so the
            // HTML screen still opens; it also opens when the index check or the session check
            // fails.
            if (current == pageFragment) {
                currentPageIndex = pageFragment.pager.getCurrentItem();
                if (currentPageIndex >= 0 && currentPageIndex < capturedPages.size()) {
                    if (rsContext != null) {
                        Page page = capturedPages.get(currentPageIndex);
                        RSFIELD params = rsContext.detect.createField();
                        RSFIELD element = rsContext.detect.createField();
                        element.setBuffer("buffer", page.buffer);
                        params.setField("result", element);
                        rsContext.detect.apply(params);
                        if (rsContext.detect.hasError()) {
                            rsContext.detect.clearError();
                        }
                    }
                }
                htmlFragment.setRsContext(rsContext);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.rs_fragment_container, htmlFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                showFragment(htmlFragment);
            } else {
                return true;
            }
        } else if (item == R.id.rs_action_about) {
            // The session may still be null here; the dialog gets it as is.
            CaptureSession session = rsContext;
            AboutDialog fragment = new AboutDialog();
            fragment.activity = this;
            fragment.session = session;
            fragment.show(this.getSupportFragmentManager(), "about");
        } else if (item == R.id.rs_action_delete) {
            // Nothing to delete when no page has been accepted.
            if (capturedPages.size() == 0) {
                return true;
            }
            Page toDelete = null;
            // Removes the page the pager shows and refreshes both views. The index is then read
            // again from the pager, since after the removal it may point at a different page.
            if (current == pageFragment) {
                int pageIndex = pageFragment.pager.getCurrentItem();
                toDelete = capturedPages.get(pageIndex);
                capturedPages.remove(pageIndex);
                pageFragment.refresh();
                RecyclerView.Adapter<?> adapter = overviewFragment.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                currentPageIndex = pageFragment.pager.getCurrentItem();
            } else if (current == confirmFragment) {
                popBackStack();
                if (capturedPages.size() > 0) {
                    FragmentTransaction tx = fragmentManager.beginTransaction();
                    tx.replace(R.id.rs_fragment_container, pageFragment);
                    tx.commit();
                    showFragment(pageFragment);
                }
            }
            // Only a page removed from the list loses its cached bitmap and files on disk.
            if (toDelete != null) {
                LoadListener bitmapLoader = RsMultiCaptureActivity.this.bitmapLoader;
                String idx = toDelete.id;
                ((BitmapLoader) bitmapLoader).remove(idx);
                deleteFiles(toDelete.files);
            }
            // Reached only with a non-empty list at entry, so this finishes the activity when the
            // last saved page has just been removed.
            if (capturedPages.size() == 0) {
                finish();
            }
            return true;
        } else if (item == R.id.rs_action_accept) {
            CropOverlay.CropResult cropResult = confirmFragment.imageView.getCropPolygon();
            float aspect = confirmFragment.imageView.getCropAspectRatio();
            // The total turn is the base orientation plus the user's rotation; negative sums are
            // brought into range, so -90 becomes 270.
            int angle = confirmFragment.imageView.getBaseOrientation() + confirmFragment.imageView.getImageRotation();
            while (angle < 0) {
                angle = angle + 360;
            }

            // Turn the crop polygon by the image rotation, one quarter turn at a time
            for (int i = 0, rotate = (angle % 360) / 90; i < rotate; i++) {
                // Each quarter turn shifts the corners by one (new order 3, 0, 1, 2), inverts the
                // aspect ratio and swaps the bounds' width and height. For example, 270 degrees
                // gives three turns, and an aspect of 0.75 ends as about 1.333.
                cropResult.points = new PointF[]{
                        CropOverlay.CropResult.copy(cropResult.points[3]),
                        CropOverlay.CropResult.copy(cropResult.points[0]),
                        CropOverlay.CropResult.copy(cropResult.points[1]),
                        CropOverlay.CropResult.copy(cropResult.points[2])
                };
                aspect = 1.0f / aspect;
                cropResult.bounds.set(0, 0, cropResult.bounds.height(), cropResult.bounds.width());
            }

            CaptureSession rsContext = RsMultiCaptureActivity.this.rsContext;
            Page page = pendingPage;
            RSIMAGE image = pendingImage;
            File outputDir = RsMultiCaptureActivity.this.outputDir;
            LoadListener bitmapLoader = RsMultiCaptureActivity.this.bitmapLoader;
            // Receives the saved, finalized page. In single-page mode it builds a document from
            // that one page and finishes; otherwise it appends the page to capturedPages and
            // returns to the overview.
            class FinalPageCallback implements Page.Callback {
                /**
                 * Empties the back stack first so back from the overview cannot return to capture
                 * or confirm, then shows the overview without a back stack entry and confirms the
                 * save with a toast.
                 */
                private void showOverview() {
                    popBack(RsMultiCaptureActivity.this);
                    FragmentTransaction transaction = RsMultiCaptureActivity.this.fragmentManager.beginTransaction();
                    transaction.replace(R.id.rs_fragment_container, overviewFragment);
                    transaction.commit();
                    Fragment fragment = RsMultiCaptureActivity.this.currentFragment = RsMultiCaptureActivity.this.overviewFragment;
                    toolbar.post(() -> updateTitleFor(RsMultiCaptureActivity.this, fragment));
                    Toast.makeText(RsMultiCaptureActivity.this, R.string.galtelio_android_page_saved, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMessage) {
                    reportError(RsMultiCaptureActivity.this, errorMessage);
                }

                @Override
                public void onPageReady(Page page, RSIMAGE result) {
                    // Single-page mode builds the document with the activity's current session,
                    // not the local snapshot taken above.
                    if (captureParams != null && captureParams.singlePage) {
                        PageTasks.createDocument(Collections.singletonList(page), RsMultiCaptureActivity.this.rsContext, new DocumentCallback() {
                            @Override
                            public void onError(String errorMessage) {
                                // On a document error the page's bitmap and files are removed,
                                // then the activity finishes with code 70 and userError false.
                                if (page != null) {
                                    String idx = page.id;
                                    ((BitmapLoader) RsMultiCaptureActivity.this.bitmapLoader).remove(idx);
                                    deleteFiles(page.files);
                                }
                                runOnUiThread(() -> this.deliverError(errorMessage));
                            }

                            @Override
                            public void onDocument(RSFIELD result, String[] files) {
                                // On success only the cached bitmap is dropped; the page's files
                                // stay on disk.
                                if (page != null) {
                                    String idx = page.id;
                                    ((BitmapLoader) RsMultiCaptureActivity.this.bitmapLoader).remove(idx);
                                }
                                runOnUiThread(() -> this.deliverResult(result));
                            }

                            private void deliverResult(RSFIELD document) {
                                finishWithResult(RsMultiCaptureActivity.this, new CaptureResult(document, null));
                                finish();
                            }

                            private void deliverError(String errorMessage) {
                                Intent data = new Intent();
                                data.putExtra("rscaptureerror_extra_message", errorMessage);
                                data.putExtra("rscaptureerror_extra_userError", false);
                                setResult(70, data);
                                finish();
                            }
                        });
                    } else {
                        // Multi-page mode appends the page, refreshes both views and moves the
                        // pager to the new last page; the third page, for example, gets index 2.
                        // The pending pair is then released and cleared, so the next detection
                        // finds nothing to release.
                        capturedPages.add(page);
                        pageFragment.refresh();
                        RecyclerView.Adapter<?> adapter = overviewFragment.adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        currentPageIndex = capturedPages.size() - 1;
                        pageFragment.showPage(currentPageIndex);
                        pendingPage = null;
                        pendingImage.release();
                        pendingImage = null;
                        runOnUiThread(() -> this.showOverview());
                    }
                }
            }
            FinalPageCallback pageCallback = new FinalPageCallback();
            // With no session or a detector error, accept shows only a toast; the pending page and
            // image stay in place for another try.
            if (rsContext == null) {
                reportError(RsMultiCaptureActivity.this, "RsContext is null");
                return false;
            }
            RSDETECT pctx = rsContext.detect;
            if (pctx.hasError()) {
                String errorMessage = pctx.getErrorMessage();
                reportError(RsMultiCaptureActivity.this, errorMessage);
                return false;
            }
            // Starts from the pending page's buffer and points and the pending native image.
            Page.Result docResult = new Page.Result(null);
            docResult.buffer = page.buffer;
            docResult.points = page.points;
            docResult.image = image;
            docResult.filenames = null;
            // Width is taken as stride / 4, four bytes per pixel; a stride of 4000 gives width
            // 1000, and the crop polygon is mapped into that width-by-height rectangle.
            int width = docResult.image.getStride() / 4;
            int height = docResult.image.getHeight();
            Page.Result finalResult = docResult;
            RSFIELD detectParams = pctx.createField();
            // A crop polygon replaces the detected points.
            if (cropResult != null) {
                cropResult.mapTo(new RectF(0, 0, width, height));
                finalResult.points = PolygonConverter.toPointVec(cropResult, rsContext);
            }
            detectParams.setImage("img", finalResult.image);
            detectParams.setPoints("pointvec", finalResult.points);
            detectParams.setBuffer("buffer", finalResult.buffer);
            // "finalize_page" receives the image, points and buffer under the same keys the
            // detection result used.
            RSFIELD result = pctx.execute("finalize_page", detectParams);
            if (pctx.hasError()) {
                String errorMessage = pctx.getErrorMessage();
                reportError(RsMultiCaptureActivity.this, errorMessage);
                return false;
            }
            if (result == null) {
                reportError(RsMultiCaptureActivity.this, "Result is null");
                return false;
            }
            // Image, buffer, file name list and HTML all come from the finalized field.
            finalResult.image = result.getImage("img");
            finalResult.buffer = result.getBuffer("buffer");
            finalResult.filenames = result.getVector("filenamevec");
            finalResult.html = result.getVector("html").getString();
            // Without both an image and a file list nothing is saved and no callback runs.
            if (finalResult.image != null && finalResult.filenames != null) {
                PageTasks.savePage(finalResult.image, outputDir, new FinalPageHandler(true, finalResult, aspect, bitmapLoader, pageCallback));
            }
        }
        return false;
    }

    /**
     * On the overview with pages, back asks before discarding them all, and the negative button
     * does nothing. Otherwise the default back handling runs, and currentFragment is read again
     * from the container so the title and menu match what is shown.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == overviewFragment && capturedPages.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.galtelio_android_discard_document_text).setTitle(R.string.galtelio_android_discard_document_title).setPositiveButton(R.string.galtelio_android_discard, (dialog, which) -> RsMultiCaptureActivity.this.discardAll(dialog, which)).setNegativeButton(R.string.galtelio_android_dont_discard, new DontDiscardListener());
            builder.create().show();
        } else {
            super.onBackPressed();
            currentFragment = fragmentManager.findFragmentById(R.id.rs_fragment_container);
            showFragment(currentFragment);
        }
    }

    /**
     * Sets result code 69 first, so a finish before any other setResult returns that code. Reads
     * the request, possibly switching the language, builds all fragments, wires the capture
     * fragment with its config, listener and error sink, and shares capturedPages with the page
     * and overview fragments. The capture fragment is then added as the first screen, with no back
     * stack entry.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.galtelio_android_activity_multicapture);
        setResult(69);
        captureParams = new CaptureRequest(getIntent());
        {   // Switch to the language requested by the caller and restart with it
            SharedPreferences prefs = getSharedPreferences("locale_preferences", Context.MODE_PRIVATE);
            String lang = prefs.getString("key_locale", null);
            // With nothing stored, the current configuration's language is the baseline for
            // comparison.
            if (lang == null) {
                lang = getResources().getConfiguration().locale.getLanguage();
            }
            if (captureParams != null) {
                String requestLang = captureParams.language;
                // Only a differing requested language is stored. commit writes it synchronously,
                // so the recreated activity's attachBaseContext reads the new value.
                if (requestLang != null && !requestLang.equals(lang)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("key_locale", requestLang);
                    editor.commit();
                    recreate();
                }
            }
        }
        FrameLayout mainContainer = findViewById(R.id.rs_fragment_container);

        toolbar = findViewById(R.id.rs_toolbar);
        setSupportActionBar(toolbar);

        capturedPages = new ArrayList<>();
        // The shared bitmap cache is cleared at the start of each capture run.
        bitmapLoader = LoaderStore.obtain(this, "bitmap_loader");
        ((BitmapLoader) bitmapLoader).reset(this);
        this.outputDir = getFilesDir();

        pageFragment = new PageFragment();
        Bundle pageArguments = new Bundle();
        pageFragment.setArguments(pageArguments);
        pageFragment.listener = new PageFragment.Listener() {
        };

        overviewFragment = new OverviewFragment();
        Bundle overviewArguments = new Bundle();
        overviewFragment.setArguments(overviewArguments);
        overviewFragment.listener = new OverviewFragment.Listener() {
        };

        htmlFragment = new HtmlResultFragment();

        captureFragment = new RsCaptureFragment();
        // Defaults are a bundled parameter file and no detect file; non-null request values
        // override them below.
        CaptureConfig config = CaptureConfig.forContext(getApplicationContext());
        config.paramsFile = "galtelio_android/rsdetectpar.dump";
        config.detectFile = null;
        // Detection hint phrases fall back to string resources when the request supplies none.
        if (captureParams.phrases == null) {
            captureParams.phrases = new HashMap<>();
            captureParams.phrases.put("too_small", getString(R.string.galtelio_android_detect_too_small));
            captureParams.phrases.put("truncated", getString(R.string.galtelio_android_detect_truncated));
            captureParams.phrases.put("skewed", getString(R.string.galtelio_android_detect_skewed));
            captureParams.phrases.put("searching", getString(R.string.galtelio_android_detect_searching));
            captureParams.phrases.put("recording", getString(R.string.galtelio_android_detect_recording));
        }
        if (captureParams != null) {
            {
                String corePath = captureParams.corePath;
                if (corePath != null) {
                    config.corePath = corePath;
                }
            }
            {
                String pctxFile = captureParams.paramsFile;
                if (pctxFile != null) {
                    config.paramsFile = pctxFile;
                }
            }
            {
                String detectFile = captureParams.detectFile;
                if (detectFile != null) {
                    config.detectFile = detectFile;
                }
            }
            {
                String filenameFormat = captureParams.filenameFormat;
                if (filenameFormat != null) {
                    config.filenameFormat = filenameFormat;
                }
            }
            {
                HashMap<String, String> phrases = captureParams.phrases;
                if (phrases != null) {
                    config.phrases = phrases;
                }
            }
            {
                Integer splitScreen = captureParams.splitScreen;
                if (splitScreen != null) {
                    config.splitScreen = splitScreen;
                }
            }
        }
        // rsContext is still null at this point; the real session arrives later through
        // onSessionChanged.
        captureFragment.captureSession = rsContext;
        captureFragment.captureConfig = config;
        captureFragment.captureRequest = captureParams;
        captureFragment.listener = captureListener;
        captureFragment.frameSource = errorHandler;
        // Setup runs at most once per fragment: the flag is set first, and setup happens here only
        // if the fragment already has a view.
        if (!captureFragment.pendingInit) {
            View frameView = captureFragment.getView();
            captureFragment.pendingInit = true;
            if (frameView != null) {
                captureFragment.setupCapture(frameView);
            }
        }

        confirmFragment = new ConfirmFragment();
        Bundle confirmArguments = new Bundle();
        confirmFragment.setArguments(confirmArguments);
        confirmFragment.confirmListener = pageListener;
        confirmFragment.request = captureParams;
        confirmFragment.pageListener = new EmptyPageListener();

        fragmentManager = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener backStackListener = RsMultiCaptureActivity::onBackStackChanged;
        fragmentManager.addOnBackStackChangedListener(backStackListener);

        // Both fragments hold this same list, so additions and removals need only a refresh or
        // notify.
        pageFragment.pages = capturedPages;
        overviewFragment.pages = capturedPages;

        // The capture fragment is added rather than pushed, so back pressed on it with an empty
        // stack follows the default activity handling.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rs_fragment_container, captureFragment, null);
        transaction.commit();

        showFragment(captureFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Releases the native session before the super call and nulls the field so later checks see no
     * session.
     */
    @Override
    public void onDestroy() {
        if (rsContext != null) {
            rsContext.release();
            rsContext = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = handleMenuAction(item.getItemId());
        return processed ? true : super.onOptionsItemSelected(item);
    }

    /**
     * Runs again after each updateTitle through invalidateOptionsMenu. The page screen shows HTML,
     * delete and the up arrow; the overview shows capture and about; confirm shows accept, crop
     * and the up arrow; HTML hides every action item. On the capture screen only crop and about
     * are set, both hidden, and the other items keep their previous state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemHtml = menu.findItem(R.id.rs_action_show_html);
        MenuItem itemAccept = menu.findItem(R.id.rs_action_accept);
        MenuItem itemDelete = menu.findItem(R.id.rs_action_delete);
        MenuItem itemCapture = menu.findItem(R.id.rs_action_capture);
        MenuItem itemAbout = menu.findItem(R.id.rs_action_about);
        MenuItem itemCrop = menu.findItem(R.id.rs_action_crop);
        if (currentFragment == pageFragment || currentFragment == overviewFragment) {
            ActionBar actionBar = getSupportActionBar();
            boolean pageView = currentFragment == pageFragment;
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(pageView);
                actionBar.setDisplayShowHomeEnabled(pageView);
            }
            itemHtml.setVisible(currentFragment == pageFragment);
            itemDelete.setVisible(currentFragment == pageFragment);
            itemAccept.setVisible(false);
            itemCapture.setVisible(currentFragment == overviewFragment);
        } else if (currentFragment == captureFragment) {
            // do nothing
        } else if (currentFragment == confirmFragment) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
            itemHtml.setVisible(false);
            itemAccept.setVisible(true);
            itemDelete.setVisible(false);
            itemCapture.setVisible(false);
        } else if (currentFragment == htmlFragment) {
            itemHtml.setVisible(false);
            itemAccept.setVisible(false);
            itemDelete.setVisible(false);
            itemCapture.setVisible(false);
        }
        itemCrop.setVisible(currentFragment == confirmFragment);
        itemAbout.setVisible(currentFragment == overviewFragment);
        return true;
    }

    /**
     * The toolbar's up arrow follows the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
