package bralanor.webview.fileupload;

import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the pending web file uploads by id until the chooser result arrives.
 */
public class FileUploadManagerFactory {

    private static final Map<Integer, FileUploadManager> instances = new HashMap<>();
    private static int lastId = 0;

    /**
     * Returns the id of the new upload.
     */
    public static synchronized int createInstance(ValueCallback<Uri[]> filePathCallback, Uri imageLocation) {
        lastId++;
        instances.put(lastId, new FileUploadManager(filePathCallback, imageLocation));
        return lastId;
    }

    public static synchronized FileUploadManager getInstance(int id) {
        return instances.get(id);
    }

    public static synchronized void destroyInstance(int id) {
        instances.remove(id);
    }
}
