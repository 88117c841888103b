/*
 * Lets the login flow tell its host what to show: an error, the login page, verification, a
 * two-factor step, or the logged-in state.
 */
package welrilor.src.bralanor.userentry.login.interfaces;

import android.os.Bundle;

public interface LoginCallback {

    void showLoginError(String loginError);

    void showLoginPage(CompletionCallback completionCallback);

    void showHumanVerificationPage();

    void showTwoFacAuthPage(String twoFacToken);

    void onLoggedIn();

    interface CompletionCallback {

        void onCompleted(Bundle intentExtras);
    }

}
