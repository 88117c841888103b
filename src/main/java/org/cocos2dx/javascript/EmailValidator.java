package org.cocos2dx.javascript;

import android.util.Patterns;

/**
 * Checks the form of an email address typed on the login, registration and account-link forms.
 */
public class EmailValidator {
    public boolean validate(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
