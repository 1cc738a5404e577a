/*
 * Holds one player's join-message settings in memory: the custom message with its two switches,
 * and the state of a ban on editing it. The fields are plain mutable values read and written by
 * the command handler and the join listener. In the edit command dur serves as the ban start in
 * milliseconds and banTime as its length, so a ban ends once the current time reaches dur +
 * banTime.
 */
package ru.raltalio.luckyJoinMessages.data;

public class PlayerData {
    private String name, message, reason;
    private boolean enable, enable_custom, banned;
    private long dur, banTime;
    /**
     * The constructor takes enable_custom before enable, the reverse of the field order, so
     * callers must pass the custom switch third and the general switch fourth.
     */
    public PlayerData(String name, String message, boolean enable_custom, boolean enable, boolean banned, long dur, long banTime, String reason) {
        this.name = name;
        this.message = message;
        this.enable = enable;
        this.enable_custom = enable_custom;
        this.banned = banned;
        this.dur = dur;
        this.banTime = banTime;
        this.reason = reason;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCustomEnable() {
        return enable_custom;
    }
    public void setEnableCustom(boolean enable_custom) {
        this.enable_custom = enable_custom;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
    public boolean isEnable() {
        return enable;
    }
    public void setBanned(boolean banned) {
        this.banned = banned;
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public void setDur(long dur) {
        this.dur = dur;
    }
    public void setBanTime(long banTime) {
        this.banTime = banTime;
    }
    public boolean isBanned() {
        return banned;
    }
    public long getBanTime() {
        return banTime;
    }
    public long getDur() {
        return dur;
    }
    public String getReason() {
        return reason;
    }
}
