package bralanor.network.uploader;

import java.util.HashMap;

/**
 * An upload request handed to NetworkWorker as JSON: the NetworkInterface method to call, its
 * URL, the form fields and the files (file name under filesDir to form field name).
 */
public class RequestItem {

    private String requestId;
    private String methodName;
    private String url;
    private HashMap<String, String> formData;
    private HashMap<String, String> fileData;
    private boolean deleteOnUpload;

    public RequestItem(String requestId, String methodName, String url, HashMap<String, String> formData,
                       HashMap<String, String> fileData, boolean deleteOnUpload) {
        this.requestId = requestId;
        this.methodName = methodName;
        this.url = url;
        this.formData = formData;
        this.fileData = fileData;
        this.deleteOnUpload = deleteOnUpload;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getUrl() {
        return url;
    }

    public HashMap<String, String> getFormData() {
        return formData;
    }

    public HashMap<String, String> getFileData() {
        return fileData;
    }

    public boolean shouldDeleteOnUpload() {
        return deleteOnUpload;
    }
}
