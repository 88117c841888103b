/*
 * Shows a full-screen tutorial chooser with a close button and one tutorial option, logging an
 * analytics event when the screen is viewed and when either button is clicked. The launching
 * intent's tutorial_source shapes the analytics metadata built once in onCreate. It is also
 * forwarded to TutorialWebViewActivity, which the tutorial option opens with start and end markers
 * before this screen finishes.
 */
package ralbetia.src.bralanor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

public class LearnRummyActivity extends Activity implements View.OnClickListener {
    /**
     * Built once from tutorial_source in onCreate and attached to every analytics event this
     * screen sends, so the view event and the click events carry the same context.
     */
    private String metaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_rummy);
        // Hides the navigation and status bars as soon as the layout is set; onResume applies a
        // fuller set of flags to the parent layout on SDK levels above 19.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        findViewById(R.id.basic_of_rummy_imageView).setOnClickListener(this);
        findViewById(R.id.learn_rummy_close_button).setOnClickListener(this);
        metaData = NativeUtil.getLearnRummyAnalyticsMetaData(this, getIntent().getStringExtra("tutorial_source"));
        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("view_displayed", "lobby/learnRummy/tutorialDemoChooserScreen", metaData, null, String.valueOf(System.currentTimeMillis()), "lobby/learnRummy/tutorialDemoChooserScreen"));
    }

    private void showFullScreen() {
        findViewById(R.id.parentLayout).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On SDK levels 20 and up, the immersive flags are reapplied on every resume, so bars
        // hidden before the user left the screen are hidden again on return.
        if (Build.VERSION.SDK_INT > 19) {
            showFullScreen();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch sends its click event before acting, so the event goes out even though the
        // activity finishes right after. Taps on any other view do nothing.
        switch (v.getId()) {
            case R.id.learn_rummy_close_button:
                NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("clicked", "lobby/learnRummy/tutorialDemoChooserScreen/closeButton", metaData, null, String.valueOf(System.currentTimeMillis()), "/player/nativelobby.html"));
                finish();
                return;
            case R.id.basic_of_rummy_imageView:
                NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("clicked", "lobby/learnRummy/tutorialDemoChooserScreen/tutorialButton", metaData, null, String.valueOf(System.currentTimeMillis()), "lobby/learnRummy/tutorialScreen"));
                Intent intentWebview = new Intent(this, TutorialWebViewActivity.class);
                intentWebview.putExtra("tutorial_start", "START");
                intentWebview.putExtra("tutorial_end", "DEMO");
                intentWebview.putExtra("tutorial_source", getIntent().getStringExtra("tutorial_source"));
                startActivity(intentWebview);
                // Finishing after startActivity removes the chooser from the back stack, so
                // leaving the tutorial does not return here.
                finish();
                return;
            default:
                return;
        }
    }
}
