/*
 * Non-cancelable dialog that shows a header and a description. Its OK view finishes the activity
 * passed in, not just the dialog. The text is kept from the constructor and applied in onCreate,
 * after the layout has been inflated.
 */
package ralbetia.src.bralanor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

public class CustomDialogUtils extends Dialog {
    public Activity c;
    public Dialog d;
    public TextView ok;
    private String header;
    private String desc;

    public CustomDialogUtils(Activity activity, String header, String desc) {
        super(activity);
        this.c = activity;
        this.header = header;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout);
        ok = (TextView) findViewById(R.id.ok);
        // The title id comes from the cl.json package's R class, and dialog_layout must contain
        // that view or setText fails.
        TextView homecoming = (TextView) findViewById(cl.json.R.id.title);
        homecoming.setText(header);
        TextView textView1 = (TextView) findViewById(R.id.desc);
        textView1.setText(desc);

        // Click listener to end the app on clicking OK button.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the owning activity is the only exit, because setCancelable(false)
                // below blocks back and outside touches.
                c.finish();
            }
        });
        setCancelable(false);
    }
}
