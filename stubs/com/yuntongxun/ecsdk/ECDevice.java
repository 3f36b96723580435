// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// The device facade: initialisation, the listeners used for the next login, login/logout of accounts against the
// in-memory ImServer. The chat and group managers act for the account logged in last (ImServer.current).
package com.yuntongxun.ecsdk;

import android.content.Context;

public class ECDevice {
    public interface InitListener {
        void onInitialized();

        void onError(Exception e);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    /** Ordinal goes to JS (onConnectStateListener.state). */
    public enum ECConnectState { CONNECT_FAILED, CONNECT_SUCCESS }

    public enum NotifyMode { NOT_NOTIFY }

    private static boolean initialized;
    private static boolean receiveAllOffline;
    private static OnChatReceiveListener chatListener;
    private static OnECDeviceConnectListener connectListener;
    private static ECNotifyOptions notifyOptions;
    private static ECChatManager chatManager;
    private static ECGroupManager groupManager;

    public static boolean isInitialized() {
        synchronized (ImServer.class) {
            return initialized;
        }
    }

    public static void initial(Context context, final InitListener listener) {
        final boolean ok = context != null;
        synchronized (ImServer.class) {
            if (ok && !initialized) {
                initialized = true;
                chatManager = new ECChatManager();
                groupManager = new ECGroupManager();
            }
        }
        ImServer.post(new Runnable() {
            public void run() {
                if (ok) {
                    listener.onInitialized();
                } else {
                    listener.onError(new IllegalArgumentException("context is null"));
                }
            }
        });
    }

    /** Null before initial() and after unInitial(). */
    public static ECChatManager getECChatManager() {
        synchronized (ImServer.class) {
            return chatManager;
        }
    }

    public static ECGroupManager getECGroupManager() {
        synchronized (ImServer.class) {
            return groupManager;
        }
    }

    public static void setNotifyOptions(ECNotifyOptions options) {
        synchronized (ImServer.class) {
            notifyOptions = options;
        }
    }

    /** Taken by the next login (each account logged in here keeps the listener it logged in with). */
    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        synchronized (ImServer.class) {
            chatListener = listener;
        }
    }

    /** Taken by the next login. */
    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        synchronized (ImServer.class) {
            connectListener = listener;
        }
    }

    /** On: all queued offline messages are handed over at login, whatever onGetOfflineMessage answers. */
    public static void setReceiveAllOfflineMsgEnabled(boolean enabled) {
        synchronized (ImServer.class) {
            receiveAllOffline = enabled;
        }
    }

    /**
     * Logs the account in (CONNECT_SUCCESS / CONNECT_FAILED through the connect listener), makes it the account the
     * managers act for, then hands over what was queued for it while it was offline.
     */
    public static void login(ECInitParams params) {
        synchronized (ImServer.class) {
            ImServer.login(params, initialized, chatListener, connectListener, receiveAllOffline);
        }
    }

    /** The current account goes offline (later messages to it are queued); then onLogout. */
    public static void logout(NotifyMode mode, final OnLogoutListener listener) {
        ImServer.logout();
        if (listener != null) {
            ImServer.post(new Runnable() {
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    /** Tears the SDK down: every account logged in here goes offline, listeners and managers are dropped. */
    public static void unInitial() {
        synchronized (ImServer.class) {
            ImServer.unInitial();
            if (chatManager != null) {
                chatManager.cancelRecording();
            }
            initialized = false;
            receiveAllOffline = false;
            chatListener = null;
            connectListener = null;
            notifyOptions = null;
            chatManager = null;
            groupManager = null;
        }
    }

    /** Sets the current account's nickname (used in group notices and as a default message nickname). */
    public static void setPersonInfo(PersonInfo info, final ECChatManager.OnSetPersonInfoListener listener) {
        final int version = ImServer.setNick(info);
        ImServer.post(new Runnable() {
            public void run() {
                listener.onSetPersonInfoComplete(new ECError(version < 0 ? ImServer.ERR_OFFLINE : ImServer.OK),
                        Math.max(version, 0));
            }
        });
    }
}
