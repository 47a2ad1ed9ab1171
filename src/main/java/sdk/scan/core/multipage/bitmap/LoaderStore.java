package sdk.scan.core.multipage.bitmap;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Keeps loaders by name, so a recreated screen finds its pages again. */
public final class LoaderStore {
    private static final Map<String, LoadListener> LOADERS = new HashMap<>();

    private LoaderStore() {
    }

    public static synchronized LoadListener obtain(Context context, String name) {
        LoadListener loader = LOADERS.get(name);
        if (loader == null) {
            loader = new BitmapLoader();
            LOADERS.put(name, loader);
        }
        return loader;
    }
}
