/*
 * Stand-in for the native core's document detector (librecosys, see rslibJNI). It finds a page
 * only as the bounds of the pixels lighter than the middle of the frame's luminance range (no
 * perspective, no edges); when those cover under a tenth of the frame, the whole frame counts
 * as the page. Pages are cut to
 * the given polygon's bounds and scaled to the requested dpi (page height from the parameters),
 * then written as JPEG files. Inputs: "json_config" (jpeg_quality, dpi_target, save_full_image),
 * "output_dir", "result" (a page buffer). Error codes: 1 parameters, 2 nothing captured, 3 file.
 */
package com.galtelio.librecosys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Inputs are kept by apply and outputs are filled by execute and doAction. fail records an error
 * code and message and returns null, and the error stays until clearError. "detect" reports
 * "searching" when luminance sampled every fourth pixel spreads less than 16, and "recording"
 * otherwise. "capture" stores the image, its corners and a JSON info buffer as the output
 * "result", then feeds it back through apply, which publishes "html_result". doAction's "commit"
 * needs that stored result and gives it at full scale. "finalize_page" scales the page so its long
 * side spans page_height_mm at dpi_target. For example, 300 dpi and 297 mm give about 3508 pixels.
 * The preview is never wider or taller than preview_size.
 */
public class RSDETECT {
    public final long swigCPtr = rslibJNI.register(this);
    private final Properties params = new Properties();
    private final Map<String, RSFIELD> inputs = new HashMap<>();
    private final Map<String, RSFIELD> outputs = new HashMap<>();
    private String error;
    private int errorCode;
    private int pageCount;

    /** Reads the detector parameters (key=value lines). */
    public RSDETECT(String parameters) throws IOException {
        params.load(new StringReader(parameters));
        if (params.getProperty("page_height_mm") == null) {
            throw new IOException("No page_height_mm in the detector parameters");
        }
    }

    public boolean hasError() {
        return error != null;
    }

    public String getErrorMessage() {
        return error;
    }

    public int getErrorcode() {
        return errorCode;
    }

    public void clearError() {
        error = null;
        errorCode = 0;
    }

    private RSFIELD fail(int code, String message) {
        errorCode = code;
        error = message;
        return null;
    }

    public RSFIELD createField() {
        return new RSFIELD();
    }

    public boolean hasFieldOut(String name) {
        return outputs.containsKey(name);
    }

    public RSFIELD getFieldOut(String name) {
        return outputs.get(name);
    }

    /** Sets input fields; a "result" with a page buffer makes that page the current one. */
    public void apply(RSFIELD fields) {
        for (String name : new String[] {"json_config", "output_dir", "result"}) {
            if (fields.hasElement(name)) {
                inputs.put(name, fields.getField(name));
            }
        }
        RSFIELD result = fields.getField("result");
        RSBUFFER buffer = result != null ? result.getBuffer("buffer") : null;
        if (buffer != null) {
            outputs.put("html_result", new RSFIELD(pageHtml(new String(buffer.getBytes(), StandardCharsets.UTF_8), null)));
        }
    }

    public boolean hasAction(String action) {
        return "commit".equals(action);
    }

    /** "commit": the last captured page, cut out, as "json_result" and "jpeg_result". */
    public void doAction(String action, RSFIELD params) {
        RSFIELD result = outputs.get("result");
        if (!hasAction(action) || result == null) {
            fail(2, "Nothing captured to " + action);
            return;
        }
        try {
            float[] xy = result.getVector("pointvec").getPoints();
            RSIMAGE page = cutPage(result.getImage("img"), xy, 1f);
            outputs.put("json_result", new RSFIELD(pageInfo(page.getWidth(), page.getHeight(), xy)));
            outputs.put("jpeg_result", new RSFIELD(new RSBUFFER(page.toJpeg(config().optInt("jpeg_quality", 90)))));
        } catch (IOException | JSONException e) {
            fail(3, e.toString());
        }
    }

    /** Runs "detect", "capture" or "finalize_page" on the image "img" of the params. */
    public RSFIELD execute(String action, RSFIELD in) {
        RSIMAGE img = in != null ? in.getImage("img") : null;
        if (img == null) {
            return fail(1, action + ": no image");
        }
        try {
            switch (action) {
                case "detect":
                    RSFIELD feedback = new RSFIELD();
                    feedback.setString("status", isUniform(img) ? "searching" : "recording");
                    return feedback;
                case "capture":
                    float[] corners = pageCorners(img);
                    RSFIELD result = new RSFIELD();
                    result.setImage("img", img);
                    result.setPoints("pointvec", RSFIELD.pointVector(corners));
                    result.setBuffer("buffer", new RSBUFFER(pageInfo(img.getWidth(), img.getHeight(), corners).getBytes(StandardCharsets.UTF_8)));
                    outputs.put("result", result);
                    apply(wrap("result", result));
                    return result;
                case "finalize_page":
                    return finalizePage(img, in);
                default:
                    return fail(1, "Unknown action " + action);
            }
        } catch (IOException | JSONException e) {
            return fail(3, e.toString());
        }
    }

    private static RSFIELD wrap(String name, RSFIELD field) {
        RSFIELD fields = new RSFIELD();
        fields.setField(name, field);
        return fields;
    }

    private JSONObject config() throws JSONException {
        RSFIELD json = inputs.get("json_config");
        return new JSONObject(json != null && json.getString() != null ? json.getString() : "{}");
    }

    private RSFIELD finalizePage(RSIMAGE img, RSFIELD in) throws IOException, JSONException {
        RSFIELD dirField = inputs.get("output_dir");
        if (dirField == null || dirField.getString() == null) {
            return fail(3, "No output directory");
        }
        RSFIELD pointvec = in.getVector("pointvec");
        float[] xy = pointvec != null ? pointvec.getPoints() : null;
        if (xy == null) {
            xy = new float[] {0, 0, img.getWidth(), img.getHeight()};
        }
        JSONObject config = config();
        int quality = config.optInt("jpeg_quality", 90);
        // The page's long side spans the page height at the target dpi
        int dpi = config.optInt("dpi_target", 0);
        RSIMAGE full = cutPage(img, xy, 1f);
        if (full == null) {
            return fail(1, "Empty page polygon");
        }
        int longSide = Math.max(full.getWidth(), full.getHeight());
        float scale = dpi > 0 ? dpi * Float.parseFloat(params.getProperty("page_height_mm")) / 25.4f / longSide : 1f;
        RSIMAGE page = cutPage(img, xy, scale);
        int previewSize = Integer.parseInt(params.getProperty("preview_size", "256"));
        RSIMAGE preview = cutPage(img, xy, Math.min(1f, (float) previewSize / longSide));

        File dir = new File(dirField.getString());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return fail(3, "Cannot create " + dir);
        }
        String base = "page_" + System.currentTimeMillis() + "_" + (++pageCount);
        File pageFile = new File(dir, base + ".jpg");
        File previewFile = new File(dir, base + "_preview.jpg");
        page.writeJpeg(pageFile, quality);
        preview.writeJpeg(previewFile, quality);
        String[] files = {pageFile.getPath(), previewFile.getPath()};
        if (config.optBoolean("save_full_image", false)) {
            File fullFile = new File(dir, base + "_full.jpg");
            img.writeJpeg(fullFile, quality);
            files = new String[] {pageFile.getPath(), previewFile.getPath(), fullFile.getPath()};
        }
        String info = pageInfo(page.getWidth(), page.getHeight(), xy);
        RSFIELD result = new RSFIELD();
        result.setImage("img", page);
        result.setBuffer("buffer", new RSBUFFER(info.getBytes(StandardCharsets.UTF_8)));
        result.setPoints("filenamevec", RSFIELD.stringVector(files));
        result.setPoints("html", RSFIELD.stringVector(pageHtml(info, pageFile.getPath())));
        return result;
    }

    private static int luma(RSIMAGE img, int x, int y) {
        int argb = img.argb(x, y);
        return ((argb >> 16 & 0xff) * 3 + (argb >> 8 & 0xff) * 6 + (argb & 0xff)) / 10;
    }

    private static float[] pageCorners(RSIMAGE img) {
        int w = img.getWidth(), h = img.getHeight(), min = 255, max = 0;
        for (int y = 0; y < h; y += 2) {
            for (int x = 0; x < w; x += 2) {
                min = Math.min(min, luma(img, x, y));
                max = Math.max(max, luma(img, x, y));
            }
        }
        int threshold = (min + max) / 2, x0 = w, y0 = h, x1 = -1, y1 = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (luma(img, x, y) > threshold) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x + 1);
                    y1 = Math.max(y1, y + 1);
                }
            }
        }
        if (max - min < 16 || (long) (x1 - x0) * (y1 - y0) * 10 < (long) w * h) {
            return new float[] {0, 0, w, 0, w, h, 0, h};
        }
        return new float[] {x0, y0, x1, y0, x1, y1, x0, y1};
    }

    /** The bounds of the polygon (clamped to the image) cut out and scaled; null when empty. */
    private static RSIMAGE cutPage(RSIMAGE img, float[] xy, float scale) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < xy.length; i += 2) {
            minX = Math.min(minX, xy[i]);
            maxX = Math.max(maxX, xy[i]);
            minY = Math.min(minY, xy[i + 1]);
            maxY = Math.max(maxY, xy[i + 1]);
        }
        int x0 = Math.max(0, (int) minX), y0 = Math.max(0, (int) minY);
        int x1 = Math.min(img.getWidth(), Math.round(maxX)), y1 = Math.min(img.getHeight(), Math.round(maxY));
        if (x1 - x0 < 1 || y1 - y0 < 1) {
            return null;
        }
        return img.cropScaled(x0, y0, x1, y1, Math.max(1, Math.round((x1 - x0) * scale)), Math.max(1, Math.round((y1 - y0) * scale)));
    }

    private static boolean isUniform(RSIMAGE img) {
        int min = 255, max = 0;
        for (int y = 0; y < img.getHeight(); y += 4) {
            for (int x = 0; x < img.getWidth(); x += 4) {
                min = Math.min(min, luma(img, x, y));
                max = Math.max(max, luma(img, x, y));
            }
        }
        return max - min < 16;
    }

    private static String pageInfo(int width, int height, float[] corners) {
        try {
            JSONArray points = new JSONArray();
            for (float value : corners) {
                points.put((double) value);
            }
            return new JSONObject().put("width", width).put("height", height).put("points", points).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String pageHtml(String info, String imagePath) {
        String image = imagePath != null ? "<img src=\"file://" + imagePath + "\" width=\"100%\"/>" : "";
        return "<html><body>" + image + "<pre>" + info + "</pre></body></html>";
    }
}
