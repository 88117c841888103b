package apps.rummycircle.com.mobilerummy.appupgrade.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The upgradeBeforeLoginAB config (Gson), read by NativeUtil.shouldUpgradeBeforeLogin and
 * shouldUpgradeAfterLogin. Users with ids from minUserId to maxUserId are old users, above
 * maxUserId new users. Its keys follow the add-cash revamp AB config, which has the same shape.
 */
public class UpgradeBeforeLoginABModel {
    @SerializedName("min_user_id")
    private long minUserId;
    @SerializedName("max_user_id")
    private long maxUserId;
    @SerializedName("winning_path_old_users")
    private int winningPathOldUsers;
    @SerializedName("winning_path_new_users")
    private int winningPathNewUsers;
    @SerializedName("mod_value_old_user")
    private int modValueOldUser;
    @SerializedName("mod_value_new_user")
    private int modValueNewUser;
    @SerializedName("paths_for_old_users")
    private List<List<Integer>> pathsForOldUsers;
    @SerializedName("paths_for_new_users")
    private List<List<Integer>> pathsForNewUsers;

    public long getMinUserId() {
        return minUserId;
    }

    public long getMaxUserId() {
        return maxUserId;
    }

    public int getWinningPathOldUsers() {
        return winningPathOldUsers;
    }

    public int getWinningPathNewUsers() {
        return winningPathNewUsers;
    }

    public int getModValueOldUser() {
        return modValueOldUser;
    }

    public int getModValueNewUser() {
        return modValueNewUser;
    }

    public List<List<Integer>> getPathsForOldUsers() {
        return pathsForOldUsers;
    }

    public List<List<Integer>> getPathsForNewUsers() {
        return pathsForNewUsers;
    }
}
