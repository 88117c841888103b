// Stand-in for the maker's separate poker library (com.g24x7.pokerlibrary), which no registry serves. The library's
// launcher screen hands the authentication payload (extra PAYLOAD) to the separate poker app, or sends the user to
// download it. That app cannot be present here, so the screen logs the hand-over and closes.
package com.g24x7.pokerlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PokerLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("PokerLauncherActivity", "poker app not installed; payload for " + getIntent().getStringExtra("PACKAGE_NAME"));
        finish();
    }
}
