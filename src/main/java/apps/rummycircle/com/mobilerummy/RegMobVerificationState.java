/*
 * States recorded for mobile number verification during registration.
 */
package apps.rummycircle.com.mobilerummy;

public enum RegMobVerificationState {

    MOB_VERIFICATION_STATE_NOT_REQUIRED,
    MOB_VERIFICATION_STATE_COMPLETE,
    MOB_VERIFICATION_STATE_SKIPPED;
}
