// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// Kept by ECDevice; the stand-in posts no status-bar notifications itself (ECMessage.isNotify() is false).
package com.yuntongxun.ecsdk;

public class ECNotifyOptions {
    boolean newMsgNotify, silenceEnable, shake, sound;
    int smallIcon;
    int[] silenceTime;

    public void setNewMsgNotify(boolean enable) { newMsgNotify = enable; }

    public void setSmallIcon(int icon) { smallIcon = icon; }

    public void setSilenceEnable(boolean enable) { silenceEnable = enable; }

    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public void enableShake(boolean enable) { shake = enable; }

    public void enableSound(boolean enable) { sound = enable; }
}
