/*
 * Shows a relaunch screen after a JavaScript exception in the React layer. The stack trace arrives
 * as an intent extra. It is written to logcat and to the Crashlytics log, and the button starts
 * the app's entry activity again.
 */
package apps.rummycircle.com.mobilerummy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.RNModules.reverie.view.MainActivity;

import org.cocos2dx.javascript.AppSettings;

public class ReactExceptionActivity extends AppCompatActivity  implements View.OnClickListener{

    static final String TAG = ReactExceptionActivity.class.getSimpleName();

    private Button mRelaunchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react_exception);
        initializeViews();

        Bundle bundle = getIntent().getExtras();
        // Trace key set by whatever launches this activity. A missing value skips the logging.
        String trace = bundle.getString("stack_trace_string");
        if(trace != null){
            Log.e(TAG, "onCreate: ReactExceptionActivity: " + trace);
            // The "ReverieJSException" prefix tags the line in the Crashlytics log.
            FirebaseCrashlytics.getInstance().log("5::ReverieJSException::"+trace);
        }
    }

    private void initializeViews() {
        mRelaunchButton = findViewById(R.id.relaunchBtn);
        mRelaunchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaunchBtn:
                // Build type decides the restart target: MEC builds go to MainActivity, others to
                // the placeholder activity chosen by the onboarding factory.
                startActivity(AppSettings.isMECBuild() ? new Intent(getApplicationContext(), MainActivity.class)
                        : new  Intent(getApplicationContext(), OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity()));
                break;
        }
    }

}
