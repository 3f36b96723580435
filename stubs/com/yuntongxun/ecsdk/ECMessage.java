// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk;

/**
 * Plain message record built through createECMessage with a fixed type; new messages default to
 * SEND, SENDING and the creation time, and copy clones the message together with its body so
 * setting a copy's body fields leaves the original's unchanged.
 */
public class ECMessage implements Cloneable {
    /** Ordinals go to JS: TXT=1, VOICE=2, IMAGE=4 are fixed by the callers; 0 and 3 are unused placeholders. */
    public enum Type { NONE, TXT, VOICE, UNUSED_3, IMAGE, FILE }

    public enum Direction { SEND, RECEIVE }

    public enum MessageStatus { SENDING, SUCCESS, FAILED, RECEIVE }

    private final Type type;
    private String msgId, from, to, sessionId, nickName, userData;
    private ECMessageBody body;
    private Direction direction = Direction.SEND;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private long msgTime = System.currentTimeMillis();

    private ECMessage(Type type) {
        this.type = type;
    }

    public static ECMessage createECMessage(Type type) {
        return new ECMessage(type);
    }

    public Type getType() { return type; }

    public String getMsgId() { return msgId; }

    public void setMsgId(String msgId) { this.msgId = msgId; }

    /** Sender account. */
    public String getForm() { return from; }

    public void setFrom(String from) { this.from = from; }

    public String getTo() { return to; }

    public void setTo(String to) { this.to = to; }

    public String getSessionId() { return sessionId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getNickName() { return nickName; }

    public void setNickName(String nickName) { this.nickName = nickName; }

    public String getUserData() { return userData; }

    public void setUserData(String userData) { this.userData = userData; }

    public ECMessageBody getBody() { return body; }

    public void setBody(ECMessageBody body) { this.body = body; }

    public Direction getDirection() { return direction; }

    public void setDirection(Direction direction) { this.direction = direction; }

    public MessageStatus getMsgStatus() { return msgStatus; }

    public void setMsgStatus(MessageStatus msgStatus) { this.msgStatus = msgStatus; }

    public long getMsgTime() { return msgTime; }

    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }

    /** True when the SDK has already shown a notification for it; this stand-in never shows any. */
    public boolean isNotify() { return false; }

    ECMessage copy() {
        try {
            ECMessage c = (ECMessage) clone();
            c.body = body == null ? null : body.copy();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
