package bralanor.logger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Logger with a string metadata map, plus a static registry of instances keyed by id. Each is
 * guarded by its own fair read-write lock.
 */
public class ExtendedLogger extends Logger {

    private static final Map<String, ExtendedLogger> instances = new HashMap<String, ExtendedLogger>();

    private static final String LOG_TAG = Logger.class.getSimpleName();

    public static ExtendedLogger getInstanceForID(String id) {
        // The read lock lets lookups run in parallel. An unknown id gives null.
        loggerAccessLock.readLock().lock();
        ExtendedLogger e = instances.get(id);
        loggerAccessLock.readLock().unlock();
        return e;
    }

    /**
     * Returns the logger registered for the id, creating and registering one if none exists.
     *
     * @return returns an ExtendedLogger with an appropriate id
     */
    public static ExtendedLogger getOrCreateInstanceForId(Context context, String id) {
        // The lookup and the insert take the lock separately, so concurrent calls for one id must
        // be serialised by the caller. The synchronized LoggerWrapper.getOrCreateInstance does
        // this.
        ExtendedLogger instance = getInstanceForID(id);
        if (instance != null) {
            return instance;
        } else {
            instance = new ExtendedLogger(context, id);
            loggerAccessLock.writeLock().lock();
            instances.put(id, instance);
            loggerAccessLock.writeLock().unlock();
            return instance;
        }
    }

    /**
     * @param id , the unique identifier for the instance to be deleted
     * @return true, if there was an instance with the supplied identifier and it was successfully deleted
     *         false, otherwise
     */
    public static boolean deleteInstanceForId(String id) {
        loggerAccessLock.writeLock().lock();
        Logger l = instances.get(id);
        if (l == null) {
            loggerAccessLock.writeLock().unlock();
            return false;
        }
        // The buffer is dropped before removal. Anyone still holding this instance then gets false
        // from addData and an empty buffer from getAllData.
        l.cleanup();
        // Always true here, because the id was found under the same write lock.
        boolean b = instances.remove(id) != null;
        loggerAccessLock.writeLock().unlock();
        return b;
    }

    private Map<String, String> metaData = null;
    private ReentrantReadWriteLock metadataAccessLock = null;

    /**
     * Creates a logger with an empty metadata map; instances are obtained through
     * {@link #getOrCreateInstanceForId(Context, String)}.
     *
     * @param c  the context to which the instances refer
     */
    protected ExtendedLogger(Context c, String id) {
        super(c, id);
        metaData = new HashMap<String, String>();
        metadataAccessLock = new ReentrantReadWriteLock(true);
    }

    public void addMetaData(String key, String value) {
        metadataAccessLock.writeLock().lock();
        metaData.put(key, value);
        metadataAccessLock.writeLock().unlock();
    }

    public void addMetaData(Map<String, String> values) {
        metadataAccessLock.writeLock().lock();
        metaData.putAll(values);
        metadataAccessLock.writeLock().unlock();
    }

    public void removeMetaData(String key) {
        metadataAccessLock.writeLock().lock();
        metaData.remove(key);
        metadataAccessLock.writeLock().unlock();
    }

    public void clearMetaData() {
        metadataAccessLock.writeLock().lock();
        metaData.clear();
        metadataAccessLock.writeLock().unlock();
    }

    public Map<String, String> getAllMetaData() {
        Map<String, String> map;
        metadataAccessLock.readLock().lock();
        // Returns a copy, so callers can read it after the lock is released.
        map = new HashMap<String, String>(metaData);
        metadataAccessLock.readLock().unlock();
        return map;
    }

    public String getMetaData(String key) {
        String s = null;
        metadataAccessLock.readLock().lock();
        s = metaData.get(key);
        metadataAccessLock.readLock().unlock();
        return s;
    }

    /**
     * A fair lock shared by all registry methods. Static initialisation runs before any of them
     * can be called, so it is never null there.
     */
    private static ReentrantReadWriteLock loggerAccessLock = new ReentrantReadWriteLock(true);

}
