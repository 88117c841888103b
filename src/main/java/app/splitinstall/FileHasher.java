/*
 * Computes one SHA-256 digest over the bytes of a list of files, read in list order, and returns
 * it as Base64 text. Each file is streamed through a single reused 8 KB buffer and closed before
 * the next file is opened.
 */
package app.splitinstall;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class FileHasher {

    // SHA-256 over the contents of all files, in order, as URL-safe Base64 without padding or wrapping
    public static String hashFiles(List list) throws NoSuchAlgorithmException, IOException {
        MessageDigest instance = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];
        // The unchecked cast means an element that is not a File fails with ClassCastException
        // during iteration.
        for (File file : (List<File>) list) {
            InputStream fileInputStream = new FileInputStream(file);
            while (true) {
                try {
                    int read = fileInputStream.read(buffer);
                    // A zero-byte read adds nothing, and only -1 ends the loop, so an empty file
                    // contributes no bytes to the digest.
                    if (read > 0) {
                        instance.update(buffer, 0, read);
                    }
                    if (read == -1) {
                        break;
                    }
                } catch (Throwable error) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable closeError) {
                    }
                    throw error;
                }
            }
            fileInputStream.close();
        }
        return Base64.encodeToString(instance.digest(), 11);
    }
}
