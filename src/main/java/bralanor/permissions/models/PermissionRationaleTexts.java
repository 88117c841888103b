/*
 * Gson-mapped holder for the "dialog_content" JSON object, a two-level map of string keys ending
 * in DialogContent entries.
 */
package bralanor.permissions.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PermissionRationaleTexts {

    /**
     * Gson leaves this field null when the JSON has no "dialog_content" key.
     */
    @SerializedName("dialog_content")
    private HashMap<String, HashMap<String, DialogContent>> dialogContent;

    public HashMap<String, HashMap<String, DialogContent>> getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(HashMap<String, HashMap<String, DialogContent>> dialogContent) {
        this.dialogContent = dialogContent;
    }
}
