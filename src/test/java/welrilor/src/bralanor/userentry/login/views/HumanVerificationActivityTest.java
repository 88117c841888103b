package welrilor.src.bralanor.userentry.login.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apps.rummycircle.com.mobilerummy.R;
import launcher.Host;
import standin.GameServer;
import welrilor.src.bralanor.activities.UserActivityNew;
import welrilor.src.bralanor.userentry.login.captcha.HumanVerificationCallback;

/** A login that the server answers with code 7 goes through the captcha page and is sent again with its token. */
@RunWith(RobolectricTestRunner.class)
public class HumanVerificationActivityTest {
    private GameServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = new GameServer().start();
        host = new Host();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void captchaTokenGoesBackToTheLoginStep() throws Exception {
        server.addUser("alice", "9876543210", null, "secret1");
        server.requireCaptcha("alice");
        host.start(host.launchIntent(server, null));
        Activity login = host.runUntil(UserActivityNew.class, 20_000);
        host.step("tap:show_login_tv");
        host.step("type:username_et=alice");
        host.step("tap:login_btn");
        solve(captcha(), "0badc0de"); // a token the server did not give: it asks again
        Activity again = captcha();
        solve(again, tokenOf());
        // the host (the system) hands the result back to the login screen

        long end = System.currentTimeMillis() + 10_000;
        while (!Host.find(login, "otp_form_layout").isShown() && System.currentTimeMillis() < end) host.runUntil(null, 100);
        assertTrue(server.requests().toString(), Host.find(login, "otp_form_layout").isShown());
        assertEquals(3, server.requests().stream().filter("POST /api/fl/auth/v2/getLogin"::equals).count());
    }

    private Activity captcha() throws Exception {
        Activity captcha = host.runUntil(HumanVerificationActivity.class, 10_000);
        assertTrue(server.requests().toString(), captcha instanceof HumanVerificationActivity);
        WebView page = captcha.findViewById(R.id.captcha_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/signup/getCaptchaDOM"));
        return captcha;
    }

    /** The token the captcha page hands over once the letters it shows are typed. */
    private String tokenOf() throws Exception {
        String html;
        try (InputStream in = new URL(server.url() + "signup/getCaptchaDOM").openStream()) {
            html = new String(in.readAllBytes());
        }
        Matcher token = Pattern.compile("onHumanVerificationTokenAvailable\\('([0-9a-f]+)'\\)").matcher(html);
        assertTrue(html, token.find());
        return token.group(1);
    }

    /** What the page does with a token: hand it to the app's JS object, which finishes the screen. */
    private static void solve(Activity captcha, String token) {
        WebView page = captcha.findViewById(R.id.captcha_webview);
        ((HumanVerificationCallback) shadowOf(page).getJavascriptInterface("HumanVerificationManager"))
                .onHumanVerificationTokenAvailable(token);
        assertTrue(captcha.isFinishing());
    }
}
