package apps.rummycircle.com.mobilerummy;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.webview.TutorialWebViewJsInterface;
import apps.rummycircle.com.mobilerummy.webview.WebViewClientImpl;

import com.google.android.material.snackbar.Snackbar;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import java.lang.ref.WeakReference;

/**
 * Base of the onboarding screens (placeholder, splash, login, 2FA). It holds the tutorial web view
 * that these screens preload in the background and show once the lobby tells them to.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until initiateWebView, and again after destroyTutWebview; screens then go
     * straight to the lobby instead of the tutorial.
     */
    protected WebView tutorialWebView;
    /**
     * When the tutorial page started loading; the screens reset it to -1 once the load time is
     * tracked.
     */
    protected long tutorialLoadStartTime;
    private Runnable onTutorialUnusable;

    public boolean isConnected() {
        return NativeUtil.isConnected();
    }

    public void showSnackBar(View view, int messageRes, int actionRes, int duration, View.OnClickListener actionListener) {
        Snackbar.make(view, messageRes, duration).setAction(actionRes, actionListener).show();
    }

    /**
     * Loads the tutorial page, hidden, over this screen. The page talks back through
     * TutorialWebViewJsInterface ("Android"). onTutorialUnusable runs if the view is lost while it
     * is shown, so the user is not left on a dead page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initiateWebView(Runnable onTutorialUnusable) {
        this.onTutorialUnusable = onTutorialUnusable;
        tutorialWebView = new WebView(this);
        tutorialWebView.setVisibility(View.GONE);
        tutorialWebView.getSettings().setJavaScriptEnabled(true);
        tutorialWebView.getSettings().setDomStorageEnabled(true);
        tutorialWebView.getSettings().setUserAgentString(NativeUtil.getCustomUserAgent());
        tutorialWebView.setWebViewClient(new WebViewClientImpl(new WeakReference<>(this)));
        tutorialWebView.addJavascriptInterface(new TutorialWebViewJsInterface(new WeakReference<>(this)), "Android");
        addContentView(tutorialWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tutorialLoadStartTime = System.currentTimeMillis();
        tutorialWebView.loadUrl(UrlUtil.webUrl + NativeUtil.TUTORIAL_BASE_URL + "?start_screen=INTRO");
    }

    /**
     * Called when the tutorial page's renderer is gone (WebViewClientImpl).
     */
    public void destroyTutWebview() {
        if (tutorialWebView == null) {
            return;
        }
        boolean wasShown = tutorialWebView.getVisibility() == View.VISIBLE;
        tutorialWebView.destroy();
        tutorialWebView = null;
        if (wasShown && onTutorialUnusable != null) {
            onTutorialUnusable.run();
        }
    }

    public void showFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
