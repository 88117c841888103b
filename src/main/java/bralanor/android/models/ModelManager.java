package bralanor.android.models;

/**
 * Creates the app-wide models once, when the application starts.
 */
public class ModelManager {

    private static JsModelUserDetailInterface userDetailModel;

    public static void init() {
        if (userDetailModel == null) {
            userDetailModel = new JsModelUserDetailInterface();
        }
    }
}
