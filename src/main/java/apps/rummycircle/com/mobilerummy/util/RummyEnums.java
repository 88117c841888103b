/*
 * Named states and keys shared across the app: build modes, upgrade dialog stages, open game
 * tables, sign-up and login sources and flows, animation and error kinds, A/B feature keys, and
 * login input kinds. The file holds no logic, so these values matter only through how callers
 * compare or switch on them.
 */
package apps.rummycircle.com.mobilerummy.util;

/**
 * Renaming or reordering constants changes their name() and ordinal() values, which matters
 * wherever those values are stored or compared.
 */
public class RummyEnums {
    public static enum BuildMode {
        BUILD_WITH_ENVIRONMENT,
        BUILD_WITH_URL,
        DEFAULT
    }

    public static enum UpgradeDialogStage {
        NOT_OPEN,
        NORMAL_UPGRADE,
        FORCE_UPGRADE
    }

    public static enum GameTableState {
        GAME_TABLE_NOT_OPEN,
        ONLY_PRACTICE_GAME_OPEN,
        ONLY_CASH_GAME_OPEN,
        ONLY_TOURNAMENT_GAME_OPEN,
        AT_LEAST_ONE_CASH_OR_ONE_TOURNAMENT_GAME_OPEN
    }

    public static enum SourceType {
        REGISTER_TOGGLE,
        COMBINE_TOGGLE,
        LOGIN_TOGGLE,
        REGISTER_CLICK_VIA_COMBINE,
        DEFAULT;
    }

    public static enum FlowType {
        OLD_FLOW,
        NEW_FLOW;
    }

    public static enum AnimationType {
        COIN_ANIMATION,
        TABLE_ANIMATION
    }

    public static enum ErrorType {
        USERNAME,
        PASSWORD,
        MOBILE,
        EMAIL,
        FB_ERROR,
        CHECK_LOGIN_ERROR,
        DONT_DO_ANYTHING,
        DEFAULT,

        PAJ2_REGISTRATION_EMAIL_ERROR,
        PAJ2_REGISTRATION_MOBILE_ERROR,
        PAJ2_REGISTRATION_OTHER_ERROR,

        PAJ2_REGISTRATION_OTP_ERROR,

        PAJ2_LOGIN_STEP_1_ERROR,
        PAJ2_LOGIN_STEP_2_ERROR,

        INVITE_CODE,
        OTP,

        TRUECALLER,

        CHECKBOX_CONFIRMATION;
    }

    /**
     * These constants are not upper case, so name() yields exactly truecaller_impl, truecaller_ps
     * and Contact_Permission, and renaming one changes that string.
     */
    public enum ABExpFeatureList {

        truecaller_impl,

        truecaller_ps,

        Contact_Permission

    }

    /**
     * The screen a tutorial ends on, as the tutorial page names it.
     */
    public static final class TutorialEndTypes {
        public static final String LANDING = "LANDING";
    }

    public static enum USERPATH {
        LOGIN,
        REGISTER,
        COMBINE
    }

    public static enum LoginStep2ViewType {
        NULL,
        OTP,
        PASSWORD,
        OTP_PASSWORD_OTP_DEFAULT,
        OTP_PASSWORD_PASSWORD_DEFAULT
    }

    public static enum UserInputType {
        NULL,
        PHONE,
        USERNAME,
        EMAIL
    }
}
