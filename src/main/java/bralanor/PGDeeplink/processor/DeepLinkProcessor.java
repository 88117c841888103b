/*
 * Base for host-specific deep-link processors: process stores the URI in the shared repository and
 * then hands off to the subclass's initiateFlow, while launchAppFromSplash gives subclasses a
 * cold-start path.
 */
package bralanor.PGDeeplink.processor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import apps.rummycircle.com.mobilerummy.factory.OnBoardingActivitiesFactory;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.view.MainActivity;

import org.cocos2dx.javascript.AppSettings;

public abstract class DeepLinkProcessor {
    public abstract boolean matches(Uri uri);

    public void process(final Uri uri) {
        // This must run before initiateFlow, because the subclasses read the repository's
        // deep-link data there.
        DeepLinkRepository.getInstance().emitNewUri(uri);
        initiateFlow();
    }

    public abstract void initiateFlow();

    protected void launchAppFromSplash() {
        Context context = AppSettings.getApplication().getApplicationContext();

        Intent i = null;
        if (AppSettings.isMECBuild()) {
            i = new Intent(context, MainActivity.class);
        } else {
            i = new Intent(context, OnBoardingActivitiesFactory.getInstance().getPlaceHolderActivity());
        }
        // The flag is needed because the activity is started from the application context rather
        // than from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
