/*
 * Keeps log entries in a fixed-size in-memory ring buffer. addData prefixes each entry with "@"
 * and the current time in milliseconds, writes it at the current position and wraps to the start
 * when it reaches the end. getAllData copies the contents out oldest-first, and getDataAsFile
 * writes that copy to the app's files directory. One fair lock serializes reads and writes, and
 * once cleanup drops the buffer, writes fail and reads return empty.
 */
package bralanor.logger;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Logger {

    private static final int DEFAULT_SIZE = 1;

    private static final int DEFAULT_SIZE_TYPE = Logger.SIZE_TYPE_KB;

    public static final int SIZE_TYPE_KB = 1;

    public static final int SIZE_TYPE_NUMBER = 2;

    protected Context context = null;

    private static final String LOG_TAG = Logger.class.getSimpleName();

    private String id;

    private int size = 0, sizeType = 0;

    private int memorySize = 0;

    private boolean cycleCompleted = false;

    private Lock dataAccessLock = null;
    private ByteBuffer dataBuffer = null;


    /**
     * The logger always starts at the default size of 1 KB, which is 1024 bytes, and callers may
     * resize it afterwards.
     */
    public Logger(Context c, String id) {
        context = c;
        this.id = id;
        dataAccessLock = new ReentrantLock(true);
        setMaximumSize(DEFAULT_SIZE, DEFAULT_SIZE_TYPE);
        ((Buffer) dataBuffer).position(0);
    }

    protected void cleanup() {
        dataAccessLock.lock();
        dataBuffer = null;
        dataAccessLock.unlock();
    }

    private String getLoggerTag() {
        return LOG_TAG + "_" + id;
    }

    /**
     * Validates size and type, then allocates a new zeroed buffer of the derived byte count, so
     * anything logged before is discarded. On invalid input it returns false and keeps the old
     * buffer.
     */
    public boolean setMaximumSize(int size, int sizeType) {
        if (size <= 0 || size > Integer.MAX_VALUE) {
            Log.e(getLoggerTag(), "Set a size between 1 and 9223372036854775807");
            return false;
        }
        if (sizeType != SIZE_TYPE_KB && sizeType != SIZE_TYPE_NUMBER) {
            Log.e(getLoggerTag(), "size type should be a value in " + SIZE_TYPE_KB + " or " + SIZE_TYPE_NUMBER);
            return false;
        }
        this.size = size;
        this.sizeType = sizeType;
        memorySize = deriveMemorySize(this.size, this.sizeType);
        dataBuffer = ByteBuffer.allocate(memorySize);
        return true;
    }

    public int getMaximumSize() {
        return this.size;
    }

    public int getSizeType() {
        return this.sizeType;
    }

    /**
     * Returns false once cleanup has run. Worked wrap case with 1024 bytes: at position 1000, a
     * 50-byte entry takes the else branch, writes 24 bytes to fill the end, then writes 26 bytes
     * from 0 and leaves position at 26.
     */
    public boolean addData(String data) {
        dataAccessLock.lock();
        if (dataBuffer == null) {
            dataAccessLock.unlock();
            return false;
        }
        data = "@" + String.valueOf(System.currentTimeMillis()) + ">" + data;
        byte[] d = data.getBytes();
        // An entry larger than the whole buffer keeps only its first memorySize bytes, overwrites
        // everything and leaves position at 0.
        if (d.length > memorySize) {
            ((Buffer) dataBuffer).position(0);
            dataBuffer.put(d, 0, memorySize);
            ((Buffer) dataBuffer).position(0);
            cycleCompleted = true;
        } else {
            /* the space after the current position is larger than the data,
             * so adding it directly
             */
            if (memorySize - dataBuffer.position() > d.length) {
                dataBuffer.put(d);
            } else {

                // This branch is also reached when the entry exactly fills the remaining space;
                // then i equals its length, nothing is written after the wrap and position ends at
                // 0.
                int i = memorySize - dataBuffer.position();
                //the data doesn't fit in the space after the current position,
                //so filling that space, resetting the position to 0 and adding the rest of the data
                dataBuffer.put(d, 0, i);
                ((Buffer) dataBuffer).position(0);

                dataBuffer.put(d, i, (d.length - i));

                //making cycle completed to true, so that if the contents have to be pulled,
                //they are pulled from MSB to LSB
                cycleCompleted = true;

            }
        }
        dataAccessLock.unlock();
        return true;
    }

    public ByteBuffer getAllData() {
        dataAccessLock.lock();
        if (dataBuffer == null) {
            dataAccessLock.unlock();
            return ByteBuffer.allocate(0);
        }
        // After a wrap the copy is the full buffer: first the older bytes from position to the
        // end, then the newer bytes from 0 to position. Before a wrap it is just 0 to position.
        // The source position is restored so that writes continue where they left off, and the
        // returned buffer is left positioned at its end, so callers read it through array().
        ByteBuffer byteBuffer = ByteBuffer.allocate(cycleCompleted ? memorySize: dataBuffer.position());
        int position = dataBuffer.position();
        if (cycleCompleted) {
            byte[] d = new byte[dataBuffer.remaining()];
            dataBuffer.get(d);
            byteBuffer.put(d);
        }
        ((Buffer) dataBuffer).position(0);
        byte[] d = new byte[position];
        dataBuffer.get(d);
        byteBuffer.put(d);
        ((Buffer) dataBuffer).position(position);
        dataAccessLock.unlock();
        return byteBuffer;
    }

    public File getDataAsFile(String fileName, String extension) throws IOException {
        File directory = this.context.getFilesDir();
        String fName = fileName + "." + extension;
        File file = new File(directory, fName);
        file.setWritable(true);
        file.setReadable(true);
        // Overwrites any existing file with the same name.
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        bos.write(getAllData().array());
        bos.flush();
        bos.close();
        fos.close();
        return file;
    }

    private int deriveMemorySize(int size, int sizeType) {
        switch (sizeType) {

            case SIZE_TYPE_KB:
                return size * 1024;

            case SIZE_TYPE_NUMBER:
                return size;
        }
        return -1;
    }
}
