package sdk.scan.core.multipage;

import android.graphics.Bitmap;

import com.galtelio.librecosys.RSBUFFER;
import com.galtelio.librecosys.RSFIELD;
import com.galtelio.librecosys.RSIMAGE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.capture.core.session.CaptureSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The page work of a multi-page capture: saving page images and making the document. */
public final class PageTasks {
    private PageTasks() {
    }

    /** Saves the image as a new page's image file in the directory, then hands it to the handler. */
    public static void savePage(RSIMAGE image, File dir, DetectedPageHandler handler) {
        String id = UUID.randomUUID().toString();
        File file = new File(dir, "page_" + id + ".png");
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(image.getData());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            handler.onError(e.toString());
            return;
        }
        handler.onSaved(id, file);
    }

    /** Makes the document of the pages: their files, and a JSON, HTML and XML description. */
    public static void createDocument(List<Page> pages, CaptureSession session, DocumentCallback callback) {
        if (session == null || session.detect == null) {
            callback.onError("No capture session");
            return;
        }
        List<String> files = new ArrayList<>();
        StringBuilder html = new StringBuilder();
        StringBuilder xml = new StringBuilder("<document>");
        JSONArray json = new JSONArray();
        try {
            for (Page page : pages) {
                files.addAll(Arrays.asList(page.files));
                JSONObject entry = new JSONObject().put("files", new JSONArray(Arrays.asList(page.files)));
                RSBUFFER buffer = page.buffer;
                if (buffer != null) {
                    entry.put("page", new JSONObject(new String(buffer.getBytes(), StandardCharsets.UTF_8)));
                }
                json.put(entry);
                html.append(page.html != null ? page.html : "");
                xml.append("<page>");
                for (String file : page.files) {
                    xml.append("<file>").append(file).append("</file>");
                }
                xml.append("</page>");
            }
        } catch (JSONException e) {
            callback.onError(e.toString());
            return;
        }
        String[] names = files.toArray(new String[0]);
        RSFIELD document = session.detect.createField();
        document.setPoints("filenamevec", RSFIELD.stringVector(names));
        document.setString("json", json.toString());
        document.setString("html", html.toString());
        document.setString("xml", xml.append("</document>").toString());
        callback.onDocument(document, names);
    }
}
