package bralanor.webview.fileupload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * One pending web file upload: the page's callback and where a camera photo would be stored.
 */
public class FileUploadManager {

    private final ValueCallback<Uri[]> filePathCallback;
    private final Uri imageLocation;

    FileUploadManager(ValueCallback<Uri[]> filePathCallback, Uri imageLocation) {
        this.filePathCallback = filePathCallback;
        this.imageLocation = imageLocation;
    }

    /**
     * Passes the picked file, or else the camera photo, to the page. The unused camera entry is
     * removed when a file was picked.
     */
    public void onImageResultAvailable(Activity activity, Intent data) {
        Uri result = imageLocation;
        if (data != null && data.getData() != null) {
            result = data.getData();
            if (imageLocation != null) {
                activity.getContentResolver().delete(imageLocation, null, null);
            }
        }
        filePathCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
    }

    /**
     * The chooser was cancelled: the page gets null, so it can open the chooser again, and the
     * unused camera entry is removed.
     */
    public void onCancelled(Activity activity) {
        if (imageLocation != null) {
            activity.getContentResolver().delete(imageLocation, null, null);
        }
        filePathCallback.onReceiveValue(null);
    }
}
