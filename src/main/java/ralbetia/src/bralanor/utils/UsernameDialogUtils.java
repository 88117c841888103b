/*
 * Non-cancelable dialog that shows a title string followed by the username in bold. Its button
 * sets RESULT_OK on the owning activity and then finishes it. The username is passed to the
 * constructor and rendered in onCreate, once the layout exists.
 */
package ralbetia.src.bralanor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

public class UsernameDialogUtils extends Dialog {
    public Activity activity;
    public Button ok;
    public Dialog d;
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
        ok = findViewById(R.id.btn_got_it);
       // With a null username the text view keeps its text from the layout.
       if(username != null){
           String fullText = activity.getResources().getString(R.string.username_popup_title)+username;
           final SpannableStringBuilder sb = new SpannableStringBuilder(fullText);
           final StyleSpan bss = new StyleSpan(Typeface.BOLD);
           // The span runs from the first occurrence of the username to the end of the text. For
           // example, with title "Name: " and username "raj", indexOf gives 6, so characters 6 to
           // 9 are bold. If the title text itself contained the username, bolding would start at
           // that earlier match.
           sb.setSpan(bss, fullText.indexOf(username), fullText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
           TextView usernameView = (TextView) findViewById(R.id.tv_username);
           usernameView.setText(sb);
       }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult();
            }
        });

        setCancelable(false);
    }

    private void sendResult(){
        // The bundle is empty, so the result carries no extras, only RESULT_OK.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Returns the result to the caller that started the activity for a result, then closes the
        // activity along with this dialog's window.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }
}
