package bralanor.utils;

/**
 * Receives the result of an asynchronous call.
 */
public interface Callback<T> {
    void onResultAvailable(T result);
}
