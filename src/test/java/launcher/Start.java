package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GameServer;

/**
 * README's start command: Robolectric has created the Application from the manifest; this starts
 * the stand-in game server and the manifest's LAUNCHER activity (or -Dstart.activity), follows each
 * activity the app starts, prints each screen's visible text and saves a PNG of it under
 * target/screens. -Dstart.steps takes, in order, taps and typed values on the screen showing:
 * "type:view_id=text", "tap:view_id", "back"; -Dstart.users adds accounts to the server
 * ("login:mobile:password", comma-separated).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        GameServer server = new GameServer().start();
        try {
            for (String user : System.getProperty("start.users", "").split(",")) {
                String[] fields = user.split(":");
                if (fields.length == 3) server.addUser(fields[0], fields[1], null, fields[2]);
            }
            Host host = new Host().printing();
            System.out.println("== Application: " + host.app.getClass().getName());
            host.start(host.launchIntent(server, System.getProperty("start.activity")));
            for (String step : System.getProperty("start.steps", "").trim().split("\\s+")) {
                if (step.isEmpty()) continue;
                System.out.println("== step " + step);
                host.step(step);
                host.runUntil(null, 5_000);
            }
            System.out.println("== requests to the stand-in server: " + server.requests());
        } finally {
            server.stop();
        }
    }
}
