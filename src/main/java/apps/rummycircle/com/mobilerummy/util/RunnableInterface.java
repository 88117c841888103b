/*
 * A Runnable whose run does nothing, usable as a no-op task or as a base class to override.
 */
package apps.rummycircle.com.mobilerummy.util;

public class RunnableInterface implements Runnable {

    @Override
    public void run() {

    }
}
