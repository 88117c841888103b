/*
 * Shows a frameless dialog holding a WebView, sized as a percentage of the activity window, with
 * optional minimize and close buttons. Arguments read in onCreate set the url, button visibility
 * and size. onCreateView builds the WebView and loads the url, and onActivityCreated sizes the
 * dialog. Requests to close or minimize, whether from the buttons, page JavaScript, a render crash
 * or the web client, are not acted on here; they are only reported to
 * BrowserFragmentEventsCallback. A hide request is kept in isDialogHidden and reapplied on start
 * and layout, so it holds even when made before the dialog exists.
 */
package bralanor.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;

import bralanor.acr.DefaultOnAcrEventListener;
import bralanor.webview.OverlayWebChromeClient;
import bralanor.webview.OverlayWebViewClient;
import bralanor.webview.RCWebViewJavaScriptInterface;
import bralanor.webview.WebViewClientDatasource;

public class BrowserOverlayFragment extends DialogFragment {

    /**
     * Sentinels accepted in place of a percentage: deriveNewDimension turns -1 into a window size
     * of -1 (match parent) and -2 into the window's current size.
     */
    public static final float DIMENSION_MATCH_PARENT = -1;
    public static final float DIMENSION_UNCHANGED = -2;

    /**
     * Argument keys read in onCreate; a missing key keeps the matching field default below.
     */
    public static final String ARG_INITIAL_URL = "currentURL";
    public static final String ARG_SHOULD_SHOW_MINIMIZE_BUTTON = "show_minimize";
    public static final String ARG_SHOULD_SHOW_CLOSE_BUTTON = "show_close";
    public static final String ARG_WIDTH_AS_PERCENTAGE = "width_percentage";
    public static final String ARG_HEIGHT_AS_PERCENTAGE = "height_percentage";

    private static final String LOG_TAG = "BrowserOverlayFragment";
    private static final int INVALID_DIMENSION = -1;

    private String currentURL = "";
    private boolean shouldShowMinimizeButton = true;
    private boolean shouldShowCloseButton = true;
    /**
     * Default 90 means 90% of the activity decor view's width and height.
     */
    private float widthPercentageOfOriginal = 90;
    private float heightPercentageOfOriginal = 90;

    private View rootView = null;
    private WebView webView = null;
    private ImageView minimizeButton = null;
    private ImageView closeButton = null;

    /**
     * Remembered so that onStart and configureLayout can hide the dialog again after it is created
     * or shown.
     */
    private boolean isDialogHidden = false;

    private BrowserFragmentEventsCallback browserFragmentEventsCallback;
    private FragmentLifeCycleCallback fragmentLifeCycleCallback;

    //variables for handling dialog size
    private int dialogHeight = INVALID_DIMENSION;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * Pixel sizes computed by setDialogDimenstions and reapplied as they are by
     * refreshDialogDimension.
     */
    private int calculatedDialogWidth = 0;
    private int calculatedDialogHeight = 0;

    //============================================================================================
    //  Public Interface
    //============================================================================================
    public BrowserOverlayFragment() {}

    /**
     * Takes percentages or the two sentinels. The size is applied at once if the dialog exists;
     * otherwise the values are used when onActivityCreated calls configureLayout.
     */
    public void setDimensionAsPercentage(float w, float h){
        widthPercentageOfOriginal = w;
        heightPercentageOfOriginal = h;

        setDialogDimenstions();
    }

    /**
     * Sets the flag before touching the dialog, so a call made while getDialog is null still takes
     * effect later.
     */
    public void hideDialog() {
        isDialogHidden = true;

        //the request is kept and applied once the dialog exists
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }

    /**
     * Clears the flag so that onStart and configureLayout stop re-hiding the dialog.
     */
    public void unhideDialog() {
        isDialogHidden = false;

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    //============================================================================================
    //  Fragment Lifecycle
    //============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments override the field defaults, so they must be set before the fragment is
        // created.
        super.onCreate(savedInstanceState);

        //get parameters
        Bundle args = getArguments();
        if (args != null){
            currentURL = args.getString(ARG_INITIAL_URL, currentURL);
            shouldShowMinimizeButton = args.getBoolean(ARG_SHOULD_SHOW_MINIMIZE_BUTTON,
                    shouldShowMinimizeButton);
            shouldShowCloseButton = args.getBoolean(ARG_SHOULD_SHOW_CLOSE_BUTTON,
                    shouldShowCloseButton);
            widthPercentageOfOriginal = args.getFloat(ARG_WIDTH_AS_PERCENTAGE,
                    widthPercentageOfOriginal);
            heightPercentageOfOriginal = args.getFloat(ARG_HEIGHT_AS_PERCENTAGE,
                    heightPercentageOfOriginal);
        }

        //set style for dialog
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.OverlayDialogTheme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sizing is done here because the activity and the dialog's window both exist by this
        // point.
        configureLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the last computed pixel size; it does not recompute it from the new parent
        // size, so after rotation the dialog keeps its old pixel dimensions.
        refreshDialogDimension();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the dialog framework attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.browser_fragment_layout, container, false);

        webView = rootView.findViewById(R.id.webview);
        minimizeButton = rootView.findViewById(R.id.minimize);
        closeButton = rootView.findViewById(R.id.close);

        configureWebview();
        configureMinimizeButton();
        configureCloseButton();

        // With no ARG_INITIAL_URL argument, this loads the empty default string.
        webView.loadUrl(currentURL);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(fragmentLifeCycleCallback != null) {
            // Reported with the url the fragment was opened with, not any later page url.
            fragmentLifeCycleCallback.onFragmentCreated(this, currentURL);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // DialogFragment.onStart shows the dialog, so a pending hide request has to be reapplied
        // after super.onStart.
        if (isDialogHidden) { hideDialog(); }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(fragmentLifeCycleCallback != null) {
            // Paired with onFragmentCreated; the same initial url is passed to both.
            fragmentLifeCycleCallback.onFragmentDestroyed(this, currentURL);
        }
    }

    //============================================================================================
    //  Layout functions
    //============================================================================================
    private void configureLayout() {
        // The dimensions are set before the hide request is applied; setDialogDimenstions returns
        // early if there is no dialog yet.
        setDialogDimenstions();

        //Handle hide dialog request
        if (isDialogHidden) { hideDialog(); }

        //Do setup stuff that depends on activity.
        if(getActivity() == null){ return;}

        // Without a dialog there is no window to adjust, so the padding and height fields keep
        // their defaults.
        Dialog dialog = getDialog();
        if (dialog == null){ return; }

        //resize the layout when the keyboard is shown
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //saving padding and height
        dialogHeight = rootView.getHeight();
        paddingTop = rootView.getPaddingTop() ;
        paddingBottom = rootView.getPaddingBottom();
        paddingLeft = rootView.getPaddingLeft();
        paddingRight = rootView.getPaddingRight();
    }

    private void setDialogDimenstions() {
        Dialog dialog = getDialog();
        if (dialog == null) { return; }

        //Calculate parent dimensions
        Activity activity = getActivity();
        // getActivity is not null-checked here; it is only reached after getDialog returned a
        // dialog.
        View activityDecorView = activity.getWindow().getDecorView();
        int parentWidth = activityDecorView.getWidth();
        int parentHeight = activityDecorView.getHeight();

        //Get dialog dimensions
        Window window = dialog.getWindow();
        int currentWidth = window.getDecorView().getWidth();
        int currentHeight = window.getDecorView().getHeight();

        // Example: a parent width of 1080 at 90% gives 1080 * 90 / 100 = 972 pixels; the int cast
        // drops any fraction.
        calculatedDialogWidth = (int) deriveNewDimension(parentWidth,
                currentWidth, widthPercentageOfOriginal);

        // Example: a parent height of 1920 at 90% gives 1728 pixels.
        calculatedDialogHeight = (int) deriveNewDimension(parentHeight,
                currentHeight, heightPercentageOfOriginal);

        refreshDialogDimension();
    }

    private void refreshDialogDimension() {
        Dialog dialog = getDialog();
        if (dialog == null) { return; }

        // Window.setLayout takes pixels, and -1 is read as match parent.
        dialog.getWindow().setLayout(calculatedDialogWidth,calculatedDialogHeight);
        // A layout pass is requested so the new window size is shown.
        dialog.getWindow().getDecorView().requestLayout();
    }

    //============================================================================================
    //  Public Interface
    //============================================================================================

    public void setFragmentLifeCycleCallback(FragmentLifeCycleCallback fragmentLifeCycleCallback) {
        this.fragmentLifeCycleCallback = fragmentLifeCycleCallback;
    }

    public void setBrowserFragmentEventsCallback(BrowserFragmentEventsCallback browserFragmentEventsCallback) {
        this.browserFragmentEventsCallback = browserFragmentEventsCallback;
    }

    /**
     * Lets outside code start the same close flow that the close button starts.
     */
    public void notifyFragmentDetachInitiated() {
        if(browserFragmentEventsCallback != null) {
            browserFragmentEventsCallback.onCloseInitiated(this, currentURL);
        }
    }

    //============================================================================================
    //  Webview Configuration
    //============================================================================================
    class OverlayJavascriptInterface extends RCWebViewJavaScriptInterface{

        /**
         * Each listener method returns with no action when the fragment is detached. Otherwise it
         * runs its work on the UI thread through runOnUiThread.
         */
        OverlayJavascriptInterface(Activity activity, WebView webView) {
            super(activity, webView);

            setOnReactJsAddCashEventListener(new DefaultOnAcrEventListener() {
                @Override
                public void onBackClicked() {
                    Activity activity = BrowserOverlayFragment.this.getActivity();
                    if (activity == null) { return; }
                    activity.runOnUiThread(() ->
                            activity.onBackPressed()
                    );
                }

                @Override
                public void onCloseGameTableOverlay() {
                    Activity activity = BrowserOverlayFragment.this.getActivity();
                    if (activity == null) { return; }
                    // Closing goes through onCloseButtonClicked, so it only notifies the events
                    // callback.
                    activity.runOnUiThread(OverlayJavascriptInterface.this::closeOverlay);
                }

                @Override
                public void onUpdateCashBalance() {
                    Activity activity = BrowserOverlayFragment.this.getActivity();
                    if (activity == null) { return; }
                    activity.runOnUiThread(OverlayJavascriptInterface.this::onCashBalanceUpdated);
                }

                @Override
                public void onShowFMG() {
                    Activity activity = BrowserOverlayFragment.this.getActivity();
                    if (activity == null) { return; }
                    activity.runOnUiThread(OverlayJavascriptInterface.this::onUserDetailsSaved);
                }

                @Override
                public void onGoToLobby(String data) {
                    // Unlike the other listener methods, this one neither hops to the UI thread
                    // nor checks the activity, and the data argument is ignored.
                    onCloseButtonClicked();
                }
            });

        }

        /**
         * Exposed to the page under the "Android" name given in configureWebview; a logo tap in
         * the page is treated as a close request.
         */
        @JavascriptInterface
        @Override
        public void RCLogoClick() {
            onCloseButtonClicked();
        }

        @JavascriptInterface
        public void closeOverlay() {
            onCloseButtonClicked();
        }

        @JavascriptInterface
        public void onUserDetailsSaved() {
            // Sends the named method to the Unity object "UnityUIUpdateBridge" with an empty
            // parameter.
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "AddCashHooksShowFMG", "");
        }

        @JavascriptInterface
        public void onCashBalanceUpdated() {
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "onAddCashSuccess", "");
        }
    }

    private void configureWebview() {
        WebSettings settings = webView.getSettings();
        // DOM storage and JavaScript are both enabled so that the page can call the "Android"
        // interface.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //configure webviewClient
        OverlayWebViewClient webViewClient = new OverlayWebViewClient(getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Each finished page is scrolled back to the top-left corner.
                view.scrollTo(0,0);

                if(browserFragmentEventsCallback != null){
                    browserFragmentEventsCallback.onURLLoaded(BrowserOverlayFragment.this, url);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Whatever the base class returns is passed on unchanged, which decides whether
                // the app process survives the crash.
                boolean didCrash = super.onRenderProcessGone(view, detail);

                //drop the reference to the dead webView
                BrowserOverlayFragment.this.webView = null;

                BrowserOverlayFragment.this.onCloseButtonClicked();

                return didCrash;
            }

            @Override
            protected void finishWebView() {
                BrowserOverlayFragment.this.onCloseButtonClicked();
            }
        };
        webViewClient.setDataSource(new WebViewClientDatasource());
        webViewClient.setDelegate(new OverlayWebViewClientDelegate());
        webView.setWebViewClient(webViewClient);

        OverlayWebChromeClient webChromeClient = new OverlayWebChromeClient(getActivity());
        webChromeClient.setDelegate(new WebChromeClientDelegate());
        webView.setWebChromeClient(webChromeClient);

        // The page reaches these methods through window.Android.
        webView.addJavascriptInterface(new OverlayJavascriptInterface(getActivity(), webView), "Android");
    }

    //============================================================================================
    //  Top bar configuration
    //============================================================================================

    private void configureMinimizeButton() {
        // GONE rather than INVISIBLE, so a hidden button takes up no layout space.
        int visibility = shouldShowMinimizeButton ? View.VISIBLE : View.GONE;
        minimizeButton.setVisibility(visibility);
        minimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMinimizeButtonClicked();
            }
        });
    }

    private void configureCloseButton() {
        int visibility = shouldShowCloseButton ? View.VISIBLE : View.GONE;
        closeButton.setVisibility(visibility);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseButtonClicked();
            }
        });
    }

    /**
     * Dismissing is left to the callback owner; with no callback set, a close request does
     * nothing.
     */
    private void onCloseButtonClicked() {
        if (browserFragmentEventsCallback != null) {
            browserFragmentEventsCallback.onCloseInitiated(this, currentURL);
        }
    }

    private void onMinimizeButtonClicked() {
        if (browserFragmentEventsCallback != null) {
            browserFragmentEventsCallback.onMinimizeInitiated(this, currentURL);
        }
    }

    //============================================================================================
    //  Private functions
    //============================================================================================

    private float deriveNewDimension(float parentDimension, float currentDimension, float newPercentage) {
        // The sentinels are matched by exact float equality; any other value, including 0 or more
        // than 100, is scaled. For example, 0 gives a width of 0.
        if (newPercentage == DIMENSION_MATCH_PARENT) {
            return -1;
        }
        else if (newPercentage == DIMENSION_UNCHANGED) {
            return currentDimension;
        }
        else {
            return (parentDimension) * (newPercentage) / 100;
        }
    }

    //============================================================================================
    //  Private classes
    //============================================================================================
    private class OverlayWebViewClientDelegate implements OverlayWebViewClient.OverlayWebViewClientDelegate{

        private boolean isFirstLoad = true;

        @Override
        public void onPageLoadStarted(WebView view, String url, OverlayWebViewClient.URLType source) {}

        /**
         * Forwards every finished page to the callback with the page's own url.
         */
        @Override
        public void onPageLoadFinished(WebView view, String url, OverlayWebViewClient.URLType source) {
            if(browserFragmentEventsCallback != null){
                browserFragmentEventsCallback.onURLLoaded(BrowserOverlayFragment.this, url);
            }
        }

        @Override
        public void onPageTimedout(WebView view, String url, OverlayWebViewClient.URLType source) {}

        @Override
        public void onPageIntercepted(WebView view, String interceptedUrl, OverlayWebViewClient.URLType urlType) {}

        @Override
        public boolean onCloseWebview(WebView view) {
            if(browserFragmentEventsCallback != null){
                browserFragmentEventsCallback.onCloseInitiated(BrowserOverlayFragment.this, currentURL);
                return true;
            }
            return false;
        }
    }

    private class WebChromeClientDelegate implements OverlayWebChromeClient.OverlayWebChromeClientDelegate {
        @Override
        public void onNewImageAvailable(Uri imageLocation, int requestCode) {
            //get activity and notify of new file availability
            Activity currentActivity = getActivity();
            // isAdded is checked first, so currentActivity is non-null when isFinishing is called.
            if(isAdded() && !currentActivity.isFinishing()){
                // Only an activity that implements FileUploadEventCallback is told that a new
                // image is available; any other activity is skipped.
                if(currentActivity instanceof FileUploadEventCallback){
                    ((FileUploadEventCallback)currentActivity).onNewFileAvailable(requestCode);
                }
            }
        }
    }

    public interface FileUploadEventCallback{
        public void onNewFileAvailable(int requestCode);
    }

    /**
     * Receives every close and minimize request from the fragment; the owner decides how to
     * dismiss or minimize.
     */
    public interface BrowserFragmentEventsCallback {
        void onURLLoaded(BrowserOverlayFragment fragment, String currentURL);
        void onMinimizeInitiated(BrowserOverlayFragment fragment, String currentURL);
        void onCloseInitiated(BrowserOverlayFragment fragment, String currentURL);
    }

    /**
     * Called from onViewCreated and onDestroyView, both with the initial url.
     */
    public interface FragmentLifeCycleCallback {
        void onFragmentCreated(BrowserOverlayFragment browserOverlayFragment, String url);
        void onFragmentDestroyed(BrowserOverlayFragment browserOverlayFragment, String url);
    }
}
