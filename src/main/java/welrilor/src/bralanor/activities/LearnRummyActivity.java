/*
 * Shows a chooser screen that offers the rummy tutorial or a close button, and logs analytics for
 * its display and for each click. The "tutorial_source" extra from the launching intent feeds the
 * analytics metadata, which is built once in onCreate and reused by both click events. The same
 * extra is passed on to TutorialWebViewActivity. Each of the two handled buttons finishes this
 * screen, so it is not left in the back stack after a choice.
 */
package welrilor.src.bralanor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

public class LearnRummyActivity extends Activity implements View.OnClickListener {

    private String metaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_rummy);
        // Hides the navigation and status bars as soon as the layout is set; onResume later
        // applies the fuller immersive flag set.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        findViewById(R.id.basic_of_rummy_imageView).setOnClickListener(this);
        findViewById(R.id.learn_rummy_close_button).setOnClickListener(this);

        metaData = NativeUtil.getLearnRummyAnalyticsMetaData(this, getIntent().getStringExtra("tutorial_source"));

        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).
                getStringifyJsonModified("view_displayed", "lobby/learnRummy/tutorialDemoChooserScreen", metaData, null, String.valueOf(System.currentTimeMillis()), "lobby/learnRummy/tutorialDemoChooserScreen"));
    }

    private void showFullScreen() {
        View navigationBar = findViewById(R.id.parentLayout);
        navigationBar.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SDK_INT > 19 means API 20 and newer. Because this runs on every resume, the flags are
        // set again whenever the screen returns to the foreground.
        if (Build.VERSION.SDK_INT > 19) {
            showFullScreen();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_of_rummy_imageView:
                NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).
                        getStringifyJsonModified("clicked", "lobby/learnRummy/tutorialDemoChooserScreen/tutorialButton", metaData, null, String.valueOf(System.currentTimeMillis()), "lobby/learnRummy/tutorialScreen"));
                // START and DEMO become start_screen and end_screen in the URL built by
                // TutorialWebViewActivity. Calling finish() removes this chooser, so Back from the
                // tutorial does not return to it.
                Intent intent = new Intent(this, TutorialWebViewActivity.class);
                intent.putExtra("tutorial_start", "START");
                intent.putExtra("tutorial_end", "DEMO");
                intent.putExtra("tutorial_source", getIntent().getStringExtra("tutorial_source"));
                startActivity(intent);
                finish();
                break;
            case R.id.learn_rummy_close_button:
                NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).
                        getStringifyJsonModified("clicked", "lobby/learnRummy/tutorialDemoChooserScreen/closeButton", metaData, null, String.valueOf(System.currentTimeMillis()), "/player/nativelobby.html"));
                finish();
                break;
        }
    }
}
