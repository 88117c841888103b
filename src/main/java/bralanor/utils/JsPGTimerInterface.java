/*
 * Provides native JS-style timeouts: each task gets an integer id, is stored in a shared map and
 * runs on one lazily created Timer thread. Clearing an id removes and cancels its task, while
 * onTimerEvent only drops the entry. All id and map changes happen while holding the map's lock.
 */
package bralanor.utils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Maps PG JS timer functions to a native java timer interface
 */

public class JsPGTimerInterface {
    static Timer tmrPGTimer;
    static int  iCount;
    /**
     * The map is synchronized but is also locked explicitly, so that id assignment, insertion and
     * scheduling happen as one step.
     */
    static Map<Integer,PGTimerTask> objMap = Collections.synchronizedMap(new HashMap<Integer, PGTimerTask>());

    public static int setPGTimeout(int iTimeout, PGTimerTask task)
    {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: setPGTimeout started");
        synchronized(objMap) {
            if (tmrPGTimer == null) //create Timer
                tmrPGTimer = new Timer("PGTimerThread");

            // After Integer.MAX_VALUE the counter resets to 0, so the next id is 1 again; ids are
            // never 0 or negative.
            if (iCount == Integer.MAX_VALUE)
                iCount = 0;
            task.m_iTimerId = ++iCount;
            objMap.put(iCount, task);
            // The delay is in milliseconds from this call; Timer throws if the delay is negative
            // or the task was already scheduled or cancelled.
            tmrPGTimer.schedule(task, iTimeout);
            FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: setPGTimeout ended");
            return iCount;
        }
    }

    public static void clearPGTimeout(int iTimerId)
    {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: clearPGTimeout started");
        synchronized(objMap) {
            PGTimerTask task = objMap.get(iTimerId);
            if (task != null) {
                objMap.remove(iTimerId);
                task.cancel();
            }
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: clearPGTimeout ended");
    }

    public static void onTimerEvent(final int iTimerId) {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: onTimerEvent started");
        synchronized(objMap) {
            PGTimerTask task = objMap.get(iTimerId);
            if (task != null)
                objMap.remove(iTimerId);
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, JsPGTimerInterface:: onTimerEvent ended");
    }
}
