/*
 * Holder for one stored native library: its path, version, hash and a download flag, each set
 * separately before the object is written out.
 */
package apps.rummycircle.com.mobilerummy.model;

/**
 * A downloaded native library, stored as JSON in preferences under its file code
 * (Utils.updatePreferencesWithLatestSOFileVersion).
 */
public class LocalSoFileModel {
    /**
     * Has a setter but no getter, so it is only written and serialized, never read back here.
     */
    private boolean downloadStatus;
    private String filePath;
    private String fileVersion;
    private String fileHashCode;

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFileHashCode() {
        return fileHashCode;
    }

    public void setFileHashCode(String fileHashCode) {
        this.fileHashCode = fileHashCode;
    }
}
