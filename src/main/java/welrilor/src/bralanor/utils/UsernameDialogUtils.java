/*
 * Non-cancelable dialog that shows a username in bold after a localized prefix. When its button is
 * pressed, it sets RESULT_OK on the owning activity and finishes that activity, so the activity's
 * caller receives the result.
 */
package welrilor.src.bralanor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

public class UsernameDialogUtils extends Dialog {
    public Activity activity;
    public Dialog d;
    public Button ok;
    private String username;

    public UsernameDialogUtils(Activity activity, String username) {
        super(activity);
        this.activity = activity;
        this.username = username;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_username_popup);
        ok = (Button) findViewById(R.id.btn_got_it);
        // With a null username no span is built, and the title view keeps its layout text.
        if (username != null) {
            String title = activity.getResources().getString(R.string.username_popup_title) + username;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // indexOf returns the first match, so the bold run starts at the earliest place the
            // name appears in the whole title and runs to its end. For example, a 17-character
            // prefix with the name raj gives a span from 17 to 20.
            spannableString.setSpan(boldSpan, title.indexOf(username), title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TextView tvUsername = (TextView) findViewById(R.id.tv_username);
            tvUsername.setText(spannableString);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResult();
            }
        });
        // Back press and outside touch do not close the dialog, so the button is the only way out.
        setCancelable(false);
    }

    /**
     * The extras bundle is empty, so the caller learns only RESULT_OK. The owning activity is then
     * finished.
     */
    private void sendResult() {
        Bundle data = new Bundle();
        Intent res = new Intent();
        res.putExtras(data);
        activity.setResult(Activity.RESULT_OK, res);
        activity.finish();
    }
}
