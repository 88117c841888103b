package apps.rummycircle.com.mobilerummy.appupgrade.model;

/**
 * How often the user was reminded to upgrade to targetVersion, stored as JSON in preferences
 * (NativeUtil.updateReminderData / shouldRemindForUpgrade).
 */
public class UpgradeReminderData {
    private String targetVersion;
    private int reminderCount;
    private long prevReminderTime;

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public void setReminderCount(int reminderCount) {
        this.reminderCount = reminderCount;
    }

    public long getPrevReminderTime() {
        return prevReminderTime;
    }

    public void setPrevReminderTime(long prevReminderTime) {
        this.prevReminderTime = prevReminderTime;
    }
}
