/*
 * Holds one boolean, false until setBackPressed changes it, read through isBackPressed.
 */
package bralanor.permissions;

public class MECRNRootViewEvent {

    private boolean isBackPressed;

    public boolean isBackPressed() {
        return isBackPressed;
    }

    public void setBackPressed(boolean backPressed) {
        isBackPressed = backPressed;
    }
}
