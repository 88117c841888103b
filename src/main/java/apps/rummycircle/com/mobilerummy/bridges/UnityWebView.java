/*
 * A WebView that Unity places, resizes and animates by pixel rectangle, reporting events through
 * UnityWebViewHelper's static callbacks keyed by the view's integer tag. The constructor turns on
 * JavaScript and DOM storage, allows media to autoplay, adds app and version details to the user
 * agent, and installs the client below. Every call to setWebViewRect, including each animation
 * frame, sends the new size to the helper. Page loads whose URL scheme matches the configured
 * JavaScript scheme are caught and passed to Unity as callbacks instead of being loaded.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.data.WebViewContentSizeTemplate;
import apps.rummycircle.com.mobilerummy.webview.WebviewClientUtility;

import bralanor.utils.NativeUtil;

import java.lang.reflect.Method;
import java.net.URI;

import org.cocos2dx.javascript.AppSettings;

@SuppressLint("ViewConstructor")
public class UnityWebView extends WebView {
    /**
     * The tag takes UnityWebViewHelper's class name, so this view's logs appear under the helper's
     * tag.
     */
    private static final String TAG = UnityWebViewHelper.class.getSimpleName();

    /**
     * Sent with every helper callback so the helper can tell which view fired it; the one-argument
     * constructor uses -1.
     */
    private int mViewTag;
    /**
     * Scheme that marks a URL as a JavaScript-to-Unity callback, set through
     * setJavascriptInterfaceScheme.
     */
    private String mJSScheme;
    private ViewPropertyAnimator translateAnimator;
    public UnityWebView(Context context) {
        this(context, -1);
    }

    public UnityWebView(Context context, int tag) {
        super(context);

        mViewTag = tag;
        mJSScheme = "";

        setFocusable(true);
        setFocusableInTouchMode(true);

        getSettings().setSupportZoom(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        // Media may start without a user gesture on API levels that have the setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Appends " (/rcchannelid:<version>/) (/<brand>:443/) [<platform>/<version>]" to the
        // default agent. With version "5.0" and a flavor other than "ralbetia", this gives "
        // (/rcchannelid:5.0/) (/rcprimary:443/) [RCAndroid/5.0]". Any exception, such as a failed
        // package lookup, leaves the default agent in place.
        try{
            String ua = getSettings().getUserAgentString();

            PackageInfo packageInfo = UnityActivity.app.getPackageManager()
                    .getPackageInfo(UnityActivity.app.getPackageName(), 0);

            // Brand and platform depend only on whether PRODUCT_FLAVOR_REVERIE_PRIMARY equals
            // "ralbetia".
            String brand = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)?"ftprimary":"rcprimary";
            String platform = "ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)?"FTAndroid":"RCAndroid";
            String productString = " (/rcchannelid:"+packageInfo.versionName+"/) (/" + brand + ":443/) [" + platform + "/" + packageInfo.versionName + "]";


            // The lite-flavour suffix takes precedence over the Play Store suffix, and the Play
            // Store suffix is added with no leading space.
            if (NativeUtil.isRCLiteFlavour()){
                productString = productString + " [RCLiteAndroid/8.33]";
            }
            else if(AppSettings.isPlaystoreBuild)
              productString = productString + ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)?"[MECPlayStoreAndroid/8.33]":"[RCPlayStoreAndroid/8.33]");

            String product = ua+productString;
            getSettings().setUserAgentString(product);
        }catch (Exception e){
            Log.d(TAG, e.getMessage());
        }

        try {

            // Called by reflection so that a missing method is only logged and construction goes
            // on.
            Method method = getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            method.invoke(this, "searchBoxJavaBridge_");
        }
        catch (Exception ex) {

            Log.d(TAG, "This API level do not support `removeJavascriptInterface`");
        }

        // Page events go to UnityWebViewClient, and a plain WebChromeClient is installed alongside
        // it.
        setWebViewClient(new UnityWebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    public void setJavascriptInterfaceScheme(String scheme) {

        // A null scheme is stored as an empty string.
        this.mJSScheme = (scheme != null) ? scheme : "";
    }

    /**
     * Only toggles zoom support; no other viewport setting is changed.
     */
    public void setScalesPageToFit(boolean enabled) {

        getSettings().setSupportZoom(enabled);
    }

    /**
     * Places the view absolutely inside a FrameLayout: the margins from the top-left corner give
     * its position and width and height give its size. It then reports the tag and size as strings
     * to the helper.
     */
    public void setWebViewRect(int x, int y, int width, int height) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = x;
        params.topMargin = y;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        setLayoutParams(params);
        UnityWebViewHelper._onSetContentSize(mViewTag, new WebViewContentSizeTemplate(String.valueOf(mViewTag),String.valueOf(width),String.valueOf(height)));
    }

    /**
     * Moves linearly from the current position to (moveX, moveY) and keeps the current size. For
     * example, startX 100 and moveX 300 give newX 200 at an animated value of 0.5.
     */
    public void animateMove(int animationDuration, final int moveX, final int moveY) {
        final int startX = (int) getX();
        final int startY = (int) getY();
        final int xDiff = moveX - startX;
        final int yDiff = moveY - startY;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newX = (int)(startX+(xDiff*(float)animation.getAnimatedValue()));
                int newY = (int)(startY+(yDiff*(float)animation.getAnimatedValue()));
                Log.i(TAG+"UNITY_BRIDGE", " "+newX + " " + newY + " " + (float)animation.getAnimatedValue());
                setWebViewRect(newX,newY,getWidth(),getHeight());
                // The finish callback fires on the frame whose animated value equals the end value
                // 1.
                if((float)animation.getAnimatedValue() == 1){
                    Log.i(TAG+"UNITY_BRIDGE", " Animation Completed "+ (float)animation.getAnimatedValue());
                    UnityWebViewHelper._onAnimationFinish(mViewTag);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Scales about the view's current centre, relative to the size at the start. With x 100 and
     * width 200, centreX is 200; with fromScale 1 and toScale 0.5, the last frame gives width 100
     * and newX 150.
     */
    public void animateScale(int animationDuration, final float fromScale, final float toScale) {
        final int startX = (int) getX();
        final int startY = (int) getY();
        final int width = getWidth();
        final int height = getHeight();
        final int centerY = (int) (startY + (height / 2.0)) ;
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(animationDuration);
        final int centerX = (int) (startX + ((width / 2.0)));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The scale factor is interpolated linearly from fromScale to toScale, and each
                // frame multiplies it by the starting width and height.
                int newWidth =(int) (width*(fromScale+((float)animation.getAnimatedValue()*(toScale-fromScale))));
                int newHeight =(int) (height*(fromScale+((float)animation.getAnimatedValue()*(toScale-fromScale))));
                int newX = centerX- (newWidth/2);
                int newY = centerY- (newHeight/2);
                Log.i(TAG+"UNITY_BRIDGE", " "+newX + " " + newY + " " +newHeight+" "+newWidth+ " "+(float)animation.getAnimatedValue());
                setWebViewRect(newX,newY,newWidth,newHeight);
                if((float)animation.getAnimatedValue() == 1){
                    Log.i(TAG+"UNITY_BRIDGE", " Animation Completed "+ (float)animation.getAnimatedValue());
                    UnityWebViewHelper._onAnimationFinish(mViewTag);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * moveX and moveY are the target top-left of the unscaled view, so the centre moves toward
     * (moveX + width/2, moveY + height/2) while the size scales. For example, x 0, width 200,
     * moveX 100 and toScale 0.5 give centreX going from 100 to 200 and a final newX of 200 - 50 =
     * 150.
     */
    public void animateScaleAndMove(int animationDuration, final float fromScale, final float toScale, final int moveX, final int moveY) {
        final int startX = (int) getX();
        final int startY = (int) getY();
        final int width = getWidth();
        final int height = getHeight();
        final int centerX =(int) (startX + (width / 2.0));
        final int centerY = (int) (startY + (height / 2.0)) ;
        int newCenterX = (int) (moveX + (width / 2.0)) ;
        int newCenterY = (int) (moveY + (height / 2.0)) ;
        final int xDiff = newCenterX - centerX;
        final int yDiff = newCenterY - centerY;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int newWidth =(int) (width*(fromScale+((float)animation.getAnimatedValue()*(toScale-fromScale))));
                int newHeight =(int) (height*(fromScale+((float)animation.getAnimatedValue()*(toScale-fromScale))));
                // The centre is interpolated first and then half of the current scaled size is
                // subtracted, so the view stays centred on the moving point.
                int newX = (int)(centerX+(xDiff*(float)animation.getAnimatedValue()))- (newWidth/2);
                int newY = (int)(centerY+(yDiff*(float)animation.getAnimatedValue()))- (newHeight/2);
                Log.i(TAG+"UNITY_BRIDGE", " "+newX + " " + newY + " " +newHeight+" "+newWidth+ " "+(float)animation.getAnimatedValue());
                setWebViewRect(newX,newY,newWidth,newHeight);
                if((float)animation.getAnimatedValue() == 1){
                    Log.i(TAG+"UNITY_BRIDGE", " Animation Completed "+ (float)animation.getAnimatedValue());
                    UnityWebViewHelper._onAnimationFinish(mViewTag);
                }
            }
        });
        valueAnimator.start();
    }

    class UnityWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {

            try {
                URI uri = URI.create(urlString);

                if (uri != null) {

                    // A URL with the callback scheme goes to Unity as a string, and true stops the
                    // WebView loading it. A malformed URL or one with no scheme throws, is logged,
                    // and falls through to false, so the WebView loads it normally.
                    if (uri.getScheme().equals(mJSScheme)) {

                        UnityWebViewHelper._onJsCallback(mViewTag, urlString);
                        return true;
                    }
                }
            }
            catch (Exception ex) {

                // Swallow exception
                Log.d(TAG, "Failed to create URI from url");
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, final String url) {

            super.onPageFinished(view, url);
            // The helper is notified after the base class handles the finished page.
            UnityWebViewHelper._didFinishLoading(mViewTag, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            // Reports only the failing URL to the helper, not the error code or description.
            UnityWebViewHelper._didFailLoading(mViewTag, failingUrl);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The returned value comes from the crash utility; by WebView's contract, true means
            // the app handled the lost renderer and false lets the system end the app. The helper
            // is notified either way.
            boolean status = WebviewClientUtility.HandleWebviewCrash(view);
            UnityWebViewHelper.onWebviewCrashed(mViewTag);
            return status;
        }
    }
}
