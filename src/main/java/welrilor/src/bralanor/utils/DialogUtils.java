/*
 * Static helpers that build and show the two custom dialogs. The Context passed in must be an
 * Activity because it is cast to one.
 */
package welrilor.src.bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import org.cocos2dx.javascript.AppSettings;

public class DialogUtils {

    public static void showDialog(Context c, String header, String desc){
        CustomDialogUtils dialog=new CustomDialogUtils((Activity)c,header,desc);
        dialog.show();
        // Called after show(). On the matching flavor the dialog window spans the full width and
        // wraps its content height; otherwise the layout's own size is kept.
        if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void showUsernameDialog(Context c, String username){
        UsernameDialogUtils dialog=new UsernameDialogUtils((Activity)c,username);
        dialog.show();
        if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY)){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
