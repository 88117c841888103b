/*
 * Modal dialog that shows a title and a description passed to its constructor. Its ok view
 * finishes the owning activity rather than only closing the dialog.
 */
package welrilor.src.bralanor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

public class CustomDialogUtils extends Dialog
{
    public Activity c;
    public Dialog d;
    public TextView ok;
    private String header;
    private String desc;

    public CustomDialogUtils(Activity activity,String header,String desc) {
        super(activity);
        this.c = activity;
        this.header = header;
        this.desc = desc;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both texts are applied after the layout is inflated. setCancelable(false) stops back
        // press and outside touch from dismissing the dialog, which leaves ok as the only exit.
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_layout);
        ok = (TextView) findViewById(R.id.ok);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(header);
        TextView description = (TextView) findViewById(R.id.desc);
        description.setText(desc);
        ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                c.finish();
            }
        });
        setCancelable(false);
    }
}
