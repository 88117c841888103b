package bralanor.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import bralanor.webview.fileupload.FileUploadManagerFactory;

/**
 * WebChromeClient of the overlay browser. A file input on the page opens a chooser for an image
 * from the camera or from the device; the hosting activity passes the result on to
 * FileUploadManagerFactory under the id given to the delegate.
 */
public class OverlayWebChromeClient extends WebChromeClient {

    /**
     * Request code of the chooser; the hosting activity's onActivityResult checks for it.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 2888;

    public interface OverlayWebChromeClientDelegate {
        /**
         * imageLocation is where a camera photo will be stored; requestCode is the upload id.
         */
        void onNewImageAvailable(Uri imageLocation, int requestCode);
    }

    private final Activity activity;
    private OverlayWebChromeClientDelegate delegate;

    public OverlayWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setDelegate(OverlayWebChromeClientDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Uri imageLocation = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageLocation);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(fileChooserParams.createIntent(), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});

        int uploadId = FileUploadManagerFactory.createInstance(filePathCallback, imageLocation);
        try {
            activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            FileUploadManagerFactory.destroyInstance(uploadId);
            return false;
        }
        if (delegate != null) {
            delegate.onNewImageAvailable(imageLocation, uploadId);
        }
        return true;
    }
}
