/*
 * Builds a command harness over an activity: an EditText, TextView and Execute button carrying
 * resource ids, and an invisible WebView holding an inline HTML form. The native button passes the
 * typed text to executeCommand, and the web form passes its text through a JavaScript interface to
 * executeFromWeb, which only logs it. setAutomation creates and attaches views, so it must run on
 * the UI thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

public class UIAutomation {

    private EditText mEditText;
    private TextView textView;
    private ViewGroup viewGroup;
    /**
     * Static, so each setAutomation call replaces the WebView shared by all instances.
     */
    private static WebView webView;

    protected void setAutomation(final Activity activity) {
        mEditText = new EditText(activity);
        mEditText.setHint("Enter Text");
        mEditText.setId(R.id.edit_text);

        textView = new TextView(activity);
        textView.setId(R.id.output_text);
        textView.setHint("Output Text");

        // The overlay layout is added as the last child of the window's decor root, so it is drawn
        // over the activity's content.
        viewGroup = (ViewGroup) activity.getWindow().getDecorView().getRootView();

        Button button = new Button(activity);
        button.setText("Execute");
        button.setId(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("button",  "button is clicked " + mEditText.getText().toString());
                executeCommand(mEditText.getText().toString());
            }
        });

        final RelativeLayout rl = new RelativeLayout(activity);
        // A transparent background keeps the overlay from hiding the content beneath it.
        rl.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        viewGroup.addView(rl);

        webView = new WebView(activity);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(webView, rl2);

        // DOM storage is only switched on from API 11 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDomStorageEnabled(true);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setVisibility(View.INVISIBLE);

        // Exposed to the page script as "Android"
        webView.addJavascriptInterface(new JavascriptInterfaceAutomation(), "Android");
        // The page's execute() reads the input value and calls Android.executeFromWeb, the name
        // bound by addJavascriptInterface just above.
        final String html = "<p>" +
                "<input id=\"webinput\" type=\"text\" placeholder=\"Enter Text\" />" +
                "</p>" +
                "<p>" +
                "<button id=\"webbutton\" onclick=\"execute()\">Execute</button>" +
                "</p>" +
                "<p id=\"webdiv\">this is text</p>" +
                "<script>" +
                "\n" +
                "function execute() {\n" +
                "var text = document.getElementById('webinput').value;" +
                "console.log(text);" +
                "Android.executeFromWeb(text);" +
                "}\n" +
                "</script>\n";
        webView.loadData(html, "text/html", "UTF-8");
    }

    private class JavascriptInterfaceAutomation {

        @JavascriptInterface
        public void executeFromWeb(final String cmd) {
            Log.i("webview", cmd);
        }
    }

    public static void displayText(final String text) {
    }

    public static void executeCommand(final String cmd) {
    }
}
