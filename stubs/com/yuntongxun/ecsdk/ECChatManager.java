// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// Messages of the current account: send (through ImServer), cancel, media download from the file store, read and
// revoke notices, and voice recording into a file.
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ECChatManager {
    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnDownloadMessageListener {
        void onDownloadMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int total, int progress);
    }

    public interface OnReadMessageListener {
        void onReadMessageResult(ECError error, ECMessage message);
    }

    public interface OnRevokeMessageListener {
        void onRevokeMessage(ECError error, ECMessage message);
    }

    public interface OnRecordTimeoutListener {
        void onRecordingAmplitude(double amplitude);

        void onRecordingTimeOut(long millis);
    }

    public interface OnStopVoiceRecordingListener {
        void onRecordingComplete();
    }

    public interface OnSetPersonInfoListener {
        void onSetPersonInfoComplete(ECError error, int version);
    }

    static final long MAX_RECORD_MS = 60000;
    private static final long AMPLITUDE_MS = 1000;
    /** AMR-NB 4.75 kbit/s: 13-byte frames (header byte 0x04 + 12 bytes) of 20 ms, i.e. 650 bytes a second. */
    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};
    private static final int AMR_FRAME = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ECMessage> pending = new ArrayList<ECMessage>();
    private ECVoiceMessageBody recBody;
    private long recStart;
    private Runnable recTimeout, recAmplitude;

    ECChatManager() {
    }

    /**
     * Gives the message an id (if it has none) and sends it as the current account when the main looper runs:
     * media files are copied into the store (remote URL, size), the receiver gets it online or at its next login.
     * Result 200 with status SUCCESS, else an error code with status FAILED.
     */
    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        synchronized (ImServer.class) {
            if (message.getMsgId() == null || message.getMsgId().length() == 0) {
                message.setMsgId(ImServer.nextId("msg"));
            }
            message.setMsgStatus(ECMessage.MessageStatus.SENDING);
            pending.add(message);
        }
        ImServer.post(new Runnable() {
            public void run() {
                int code;
                synchronized (ImServer.class) {
                    code = pending.remove(message) ? ImServer.send(message) : ImServer.ERR_CANCELLED;
                }
                message.setMsgStatus(code == ImServer.OK ? ECMessage.MessageStatus.SUCCESS : ECMessage.MessageStatus.FAILED);
                ECMessageBody b = message.getBody();
                if (code == ImServer.OK && b.remoteUrl != null) {
                    listener.onProgress(message.getMsgId(), (int) b.length, (int) b.length);
                }
                listener.onSendMessageComplete(new ECError(code), message);
            }
        });
        return message;
    }

    /** Stops a send that has not gone out yet; matched by the object, its msgId, or the local file of its body. */
    public void cancelSendMessage(ECMessage message) {
        synchronized (ImServer.class) {
            String localUrl = message.getBody() == null ? null : message.getBody().localUrl;
            for (Iterator<ECMessage> it = pending.iterator(); it.hasNext(); ) {
                ECMessage p = it.next();
                if (p == message || (message.getMsgId() != null && message.getMsgId().equals(p.getMsgId()))
                        || (localUrl != null && p.getBody() != null && localUrl.equals(p.getBody().localUrl))) {
                    it.remove();
                }
            }
        }
    }

    /** Copies the stored file of the body's remote URL to the body's local path. */
    public void downloadMediaMessage(ECMessage message, OnDownloadMessageListener listener) {
        download(message, listener, false);
    }

    /** Same for the thumbnail (images only). */
    public void downloadThumbnailMessage(ECMessage message, OnDownloadMessageListener listener) {
        download(message, listener, true);
    }

    private void download(final ECMessage message, final OnDownloadMessageListener listener, final boolean thumbnail) {
        ImServer.post(new Runnable() {
            public void run() {
                ECMessageBody b = message.getBody();
                byte[] data = b == null ? null : ImServer.file(thumbnail ? b.thumbnailUrl : b.remoteUrl);
                int code = data == null ? ImServer.ERR_NOT_FOUND
                        : (b.localUrl == null || b.localUrl.length() == 0) ? ImServer.ERR_PARAM
                        : ImServer.write(new File(b.localUrl), data);
                if (code == ImServer.OK) {
                    listener.onProgress(message.getMsgId(), data.length, data.length);
                }
                listener.onDownloadMessageComplete(new ECError(code), message);
            }
        });
    }

    /** The current account (a receiver) has read the message with this msgId: its sender gets a READ notice once. */
    public void readMessage(final ECMessage message, final OnReadMessageListener listener) {
        final int code = ImServer.read(message.getMsgId());
        ImServer.post(new Runnable() {
            public void run() {
                listener.onReadMessageResult(new ECError(code), message);
            }
        });
    }

    /** The current account (the sender) takes the message with this msgId back: receivers get a REVOKE notice. */
    public void revokeMessage(final ECMessage message, final OnRevokeMessageListener listener) {
        final int code = ImServer.revoke(message.getMsgId());
        ImServer.post(new Runnable() {
            public void run() {
                listener.onRevokeMessage(new ECError(code), message);
            }
        });
    }

    /**
     * Starts recording into body.getLocalUrl(). There is no microphone here: the recording is blank AMR frames for
     * the time (main-looper clock) until stopVoiceRecording, at most 60 s, after which onRecordingTimeOut(ms) is
     * called. onRecordingAmplitude(0) is reported every second while recording.
     */
    public synchronized void startVoiceRecording(final ECVoiceMessageBody body, final OnRecordTimeoutListener listener) {
        cancelRecording();
        recBody = body;
        recStart = SystemClock.uptimeMillis();
        recTimeout = new Runnable() {
            public void run() {
                long ms = finishRecording();
                if (ms >= 0) {
                    listener.onRecordingTimeOut(ms);
                }
            }
        };
        recAmplitude = new Runnable() {
            public void run() {
                if (isRecording(body)) {
                    listener.onRecordingAmplitude(0);
                    handler.postDelayed(this, AMPLITUDE_MS);
                }
            }
        };
        handler.postDelayed(recTimeout, MAX_RECORD_MS);
        handler.postDelayed(recAmplitude, AMPLITUDE_MS);
    }

    /** Ends the recording (writes the file, sets length and duration in seconds), then onRecordingComplete. */
    public void stopVoiceRecording(final OnStopVoiceRecordingListener listener) {
        finishRecording();
        ImServer.post(new Runnable() {
            public void run() {
                listener.onRecordingComplete();
            }
        });
    }

    private synchronized boolean isRecording(ECVoiceMessageBody body) {
        return recBody == body;
    }

    /** Writes the recorded file; returns its duration in ms, -1 if nothing was recording. */
    private synchronized long finishRecording() {
        if (recBody == null) {
            return -1;
        }
        ECVoiceMessageBody b = recBody;
        long ms = Math.min(SystemClock.uptimeMillis() - recStart, MAX_RECORD_MS);
        cancelRecording();
        byte[] amr = new byte[AMR_HEADER.length + (int) (ms / 20) * AMR_FRAME];
        System.arraycopy(AMR_HEADER, 0, amr, 0, AMR_HEADER.length);
        for (int i = AMR_HEADER.length; i < amr.length; i += AMR_FRAME) {
            amr[i] = 0x04;
        }
        if (b.localUrl != null && b.localUrl.length() > 0 && ImServer.write(new File(b.localUrl), amr) == ImServer.OK) {
            b.length = amr.length;
        }
        b.duration = (int) (ms / 1000);
        return ms;
    }

    /** Drops a running recording without writing it. */
    synchronized void cancelRecording() {
        if (recTimeout != null) {
            handler.removeCallbacks(recTimeout);
            handler.removeCallbacks(recAmplitude);
        }
        recBody = null;
        recTimeout = null;
        recAmplitude = null;
    }
}
