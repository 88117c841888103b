package ralbetia.src.bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import org.cocos2dx.javascript.AppSettings;

public class DialogUtils {

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void showDialog(Context context, String header, String desc){
        CustomDialogUtils cdd=new CustomDialogUtils((Activity) context, header, desc);
        cdd.show();
        // The full-width layout applies only when the reverie flavor constant equals "ralbetia".
        // It is set after show() on the dialog's window.
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
            //increase the width from the default value.
            cdd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void showUsernameDialog(Context context, String userName){
        UsernameDialogUtils cdd=new UsernameDialogUtils((Activity) context, userName);
        cdd.show();
        if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)) {
            //increase the width from the default value.
            cdd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
