/*
 * Result that adds a code, a size, a source URL and a local path for one pack file to
 * CodedResult's status and message.
 */
package app.splitinstall;

import app.results.CodedResult;

public final class PackFileInfo extends CodedResult {
    public final int code;
    public final long size;
    public final String sourceUrl;
    public final String localPath;

    public PackFileInfo(int status, String message, int code, long size, String sourceUrl, String localPath) {
        super(status, message);
        this.code = code;
        this.size = size;
        this.sourceUrl = sourceUrl;
        this.localPath = localPath;
    }
}
