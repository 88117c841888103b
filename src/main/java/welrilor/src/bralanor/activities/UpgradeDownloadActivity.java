/*
 * Shows the upgrade-download layout, marks a download as in progress through NativeUtil when
 * created, and ignores Back, because onBackPressed is empty.
 */
package welrilor.src.bralanor.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;

public class UpgradeDownloadActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_download);
        NativeUtil.getInstance().setDownloadInProgress(true);
    }

    @Override
    public void onBackPressed() {
    }
}
