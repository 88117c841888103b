package apps.rummycircle.com.mobilerummy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import bralanor.PGAnalytics.backgroundTask.SyncWorker;
import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.PGAnalytics.data.PGEventEntity;
import launcher.Host;
import standin.GameServer;

/**
 * Reaches the lobby the way a returning user does: saved credentials, the launcher intent, auto-login
 * against the stand-in server (as StartChainTest.savedCredentialsLogInStraightToTheLobby).
 */
public final class Lobby {
    public final GameServer server;
    public final Host host;
    public final long userId;
    public final UnityActivity activity;

    private Lobby(GameServer server, Host host, long userId, UnityActivity activity) {
        this.server = server;
        this.host = host;
        this.userId = userId;
        this.activity = activity;
    }

    public static Lobby open(GameServer server) throws Exception {
        Host host = new Host();
        UnityPlayer.clearMessages();
        // the device's connectivity broadcast is sticky: a receiver registered later gets it at once
        host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long userId = server.addUser("alice", "9876543210", null, "secret1");
        PreferenceManager preferences = PreferenceManager.getInstance(host.app);
        preferences.setSetup(server.url());
        preferences.setUserId(userId);
        preferences.setUserName("alice");
        preferences.setPassword("secret1");
        host.start(host.launchIntent(server, null));
        Activity lobby = host.runUntil(UnityActivity.class, 20_000);
        assertEquals(server.requests().toString(), UnityActivity.class, lobby.getClass());
        host.runUntil(null, 300); // the player starts its first scene
        return new Lobby(server, host, userId, (UnityActivity) lobby);
    }

    /** Runs the app until Unity has got a message containing the text, or the time is up. */
    public String awaitUnity(String text, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String message : UnityPlayer.messages()) if (message.contains(text)) return message;
            host.runUntil(null, 50);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("Unity got no message with " + text + ": " + UnityPlayer.messages());
    }

    /**
     * The analytics events of a product that the app recorded: those the store still holds for upload and those its
     * dispatch has already sent to the stand-in's sink. Which of the two holds an event depends on when the dispatch
     * ran. Read under SyncWorker's class lock, which a sync holds from reading the store to deleting what it sent, so
     * each event is in one of the two (Room is read off the main thread).
     */
    public List<String> recordedEvents(String product, String sink) throws Exception {
        FutureTask<List<String>> read = new FutureTask<>(() -> {
            synchronized (SyncWorker.class) {
                List<String> events = new ArrayList<>(server.analyticsEvents(sink));
                for (PGEventEntity e : PGAnalyticsDB.getInstance(host.app).getEventDAO().getEvents(product)) events.add(e.getEventData());
                return events;
            }
        });
        new Thread(read).start();
        return read.get();
    }
}
