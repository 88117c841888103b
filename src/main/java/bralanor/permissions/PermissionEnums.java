/*
 * Groups the enums the permission flow shares: deny kinds, where a rationale appears relative to
 * the system dialog, origin ids for the RC and MEC callers, and permission kinds.
 */
package bralanor.permissions;

public class PermissionEnums {

    /**
     * PermissionUtils reports DENIED on a first ask or when the system would show a rationale. It
     * reports PERMANENTLY_DENIED on its other failure paths, including API levels below 23 and a
     * request that throws.
     */
    public enum DENY_TYPE {
        DENIED,
        PERMANENTLY_DENIED
    }

    public enum RATIONALE_VISIBILITY {
        BEFORE_SYSTEM,
        NO_RATIONALE,
        AFTER_SYSTEM
    }

    /**
     * Each id equals the constant's ordinal plus 100, running from RC_BAF_CONTACT at 100 to
     * RC_SPLASH_NOTIFICATION at 126. This puts DEFAULT at 124 rather than last.
     */
    public enum RC_ORIGIN_IDS {
        RC_BAF_CONTACT(100),
        RC_KYC_CAMERA(101),
        RC_KYC_STORAGE(102),
        RC_ADD_CASH(103),
        RC_REDEEM_JOURNEY(104),
        RC_JOIN_CASH_GAME(105),
        RC_TAKE_SEAT_CASH_GAME(106),
        RC_JOIN_TOURNAMENT(107),
        RC_TAKE_SEAT_TOURNAMENT(108),
        RC_JOIN_PRACTICE_GAME(109),
        RC_TAKE_SEAT_PRACTICE_GAME(110),
        RC_EDS_DRIVEN_ADD_CASH(111),
        RC_AUTO_JOIN_TOURNAMENT(112),
        RC_IN_APP_ADD_CASH(113),
        RC_GT_ADD_CASH(114),
        RC_GT_JOIN_CASH_GAME(115),
        RC_GT_SIDE_ZONE_ADD_CASH(116),
        RC_GT_SIDE_ZONE_REDEEM_JOURNEY(117),
        RC_SPLASH_LOCATION(118),
        RC_UPDATE_STORAGE(119),
        RC_PENNY_DROP_STORAGE(120),
        RC_ROYAL_ENTRY(121),
        RC_GT_JOIN_PRACTICE_GAME(122),
        RC_DEEP_LINK_ADD_CASH(123),
        DEFAULT(124),
        RC_SPLASH_CONTACTS(125),
        RC_SPLASH_NOTIFICATION(126);

        int id;

        RC_ORIGIN_IDS(int value) {
            id = value;
        }

        /**
         * Returns the fixed id given in the declaration, not the ordinal.
         */
        public int show() {
            return id;
        }
    }

    /**
     * These constants have no explicit ids, so only the name and ordinal identify each one, and
     * reordering them changes the ordinals.
     */
    public enum MEC_ORIGIN_IDS {
        MEC_JOIN_CONTEST, MEC_ADD_CASH, MEC_JOIN_PRIVATE_CONTEST, VALIDATE_VPA, MEC_BAF_CONTACT, MEC_KYC_CAMERA, MEC_KYC_STORAGE, MEC_SPLASH, MEC_UPDATE_STORAGE, MEC_PENNY_DROP_STORAGE, CARROM_PLAY_NOW, CARROM_ALREADY_PLAYING, CARROM_ADD_CASH, CARROM_INSUFFICIENCE_ADD_CASH, DOWNLOAD_TEAM_STORAGE, POKER_LAUNCH, SNL_LAUNCH, DEFAULT
    }

    public enum PERMISSION_TYPE {
        LOCATION, STORAGE, CAMERA, CONTACTS, NOTIFICATION
    }

}
