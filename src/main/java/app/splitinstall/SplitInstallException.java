/*
 * Unchecked exception carrying an integer error code. The constructors that take no code set it to
 * -1, and a cause can optionally be attached.
 */
package app.splitinstall;

public final class SplitInstallException extends RuntimeException {
    public final int errorCode;

    public SplitInstallException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public SplitInstallException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SplitInstallException(String message, Exception cause) {
        super(message, cause);
        this.errorCode = -1;
    }

    public SplitInstallException(String message, Exception cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
