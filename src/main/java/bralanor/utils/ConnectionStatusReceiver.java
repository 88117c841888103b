package bralanor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.javascript.AppSettings;

/**
 * Receives connectivity changes (registered for ConnectivityManager.CONNECTIVITY_ACTION), keeps
 * the last known state in isNetworkConnected and tells its listener.
 */
public class ConnectionStatusReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void networkConnected();

        void networkDisconnected();
    }

    /**
     * Last state reported by any registered receiver. False until the first broadcast arrives.
     */
    public static boolean isNetworkConnected;

    private final ConnectivityListener listener;

    public ConnectionStatusReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        isNetworkConnected = isConnected(context);
        if (listener == null) {
            return;
        }
        if (isNetworkConnected) {
            listener.networkConnected();
        } else {
            listener.networkDisconnected();
        }
    }

    /**
     * Asks the system directly rather than reading the last broadcast.
     */
    public static boolean isConnected() {
        return isConnected(AppSettings.getApplication());
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
