// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// The "server": accounts, who is logged in here, per-account offline queues, groups, sent messages and the media file
// store, all in memory. Every method runs under the ImServer.class lock; every listener call is posted to the main
// looper (never called while the lock is held).
package com.yuntongxun.ecsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImServer {
    static final int OK = 200;
    static final int ERR_PARAM = 400;        // missing/invalid argument
    static final int ERR_AUTH = 401;         // wrong password for an existing account
    static final int ERR_FORBIDDEN = 403;    // not a member / not owner or admin / muted / group closed
    static final int ERR_NOT_FOUND = 404;    // unknown group, member, message, request or file
    static final int ERR_CANCELLED = 499;    // send cancelled before it went out
    static final int ERR_IO = 500;           // local file could not be read or written
    static final int ERR_OFFLINE = 503;      // SDK not initialised / no account logged in
    static final int ALREADY_MEMBER = 590017; // join by a member (the callers treat it as success)

    static final int OWNER = 1, ADMIN = 2, MEMBER = 3;
    private static final int THUMB_SIZE = 200;

    /** An account logged in here, with the listeners that were set on ECDevice when it logged in. */
    static final class Session {
        final Account account;
        final OnChatReceiveListener chat;
        final ECDevice.OnECDeviceConnectListener conn;
        final boolean receiveAll;

        Session(Account account, OnChatReceiveListener chat, ECDevice.OnECDeviceConnectListener conn, boolean receiveAll) {
            this.account = account;
            this.chat = chat;
            this.conn = conn;
            this.receiveAll = receiveAll;
        }
    }

    static final class Account {
        final String id;
        String pwd, nick;
        int infoVersion;
        Session session;
        final List<ECMessage> messages = new ArrayList<ECMessage>();
        final List<ECMessageNotify> notifies = new ArrayList<ECMessageNotify>();
        final List<ECGroupNoticeMessage> notices = new ArrayList<ECGroupNoticeMessage>();

        Account(String id) {
            this.id = id;
        }
    }

    static final class Group {
        String id, name, declare, owner, created;
        ECGroup.Scope scope;
        ECGroup.Permission permission;
        boolean discuss;
        final Map<String, ECGroupMember> members = new LinkedHashMap<String, ECGroupMember>();
        final Set<String> muted = new HashSet<String>();
        final Set<String> proposers = new HashSet<String>();
        final Map<String, String> invited = new HashMap<String, String>(); // invitee -> inviter
    }

    /** A message that went out: for read receipts and revoking. */
    static final class Sent {
        final String from, groupId;
        final List<String> to;
        final Set<String> readBy = new HashSet<String>();
        boolean revoked;

        Sent(String from, String groupId, List<String> to) {
            this.from = from;
            this.groupId = groupId;
            this.to = to;
        }
    }

    static final Map<String, Account> accounts = new HashMap<String, Account>();
    static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    static final Map<String, byte[]> files = new HashMap<String, byte[]>();
    static final Map<String, Sent> sent = new HashMap<String, Sent>();
    /** The account the ECDevice facades act for. */
    static Session current;
    private static long seq;

    private ImServer() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized String nextId(String prefix) {
        return prefix + (++seq);
    }

    static synchronized Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(id);
            accounts.put(id, a);
        }
        return a;
    }

    static synchronized Account me() {
        return current == null ? null : current.account;
    }

    static synchronized String nick(String id) {
        Account a = id == null ? null : accounts.get(id);
        return a == null ? null : a.nick;
    }

    // ---- device: login / logout ----

    /**
     * First login of an account registers it with its password. An account already logged in here keeps its
     * session (and listeners) and becomes current again; another account logged in here stays online.
     */
    static synchronized void login(ECInitParams p, boolean initialized, OnChatReceiveListener chat,
            ECDevice.OnECDeviceConnectListener conn, boolean receiveAll) {
        int code = !initialized ? ERR_OFFLINE : (p == null || !p.validate()) ? ERR_PARAM : OK;
        Account a = null;
        if (code == OK) {
            a = account(p.get("userid"));
            String pwd = p.get("pwd");
            if (a.pwd == null) {
                a.pwd = pwd;
            } else if (!a.pwd.equals(pwd)) {
                code = ERR_AUTH;
            }
        }
        if (code != OK) {
            connectState(conn, ECDevice.ECConnectState.CONNECT_FAILED, code);
            return;
        }
        if (a.session == null) {
            a.session = new Session(a, chat, conn, receiveAll);
        }
        current = a.session;
        connectState(current.conn, ECDevice.ECConnectState.CONNECT_SUCCESS, OK);
        flush(current);
    }

    private static void connectState(final ECDevice.OnECDeviceConnectListener l, final ECDevice.ECConnectState state,
            final int code) {
        if (l != null) {
            post(new Runnable() {
                public void run() {
                    l.onConnectState(state, new ECError(code));
                }
            });
        }
    }

    /** Hands the account's queued messages, message notices and group notices to its listener. */
    private static void flush(Session s) {
        final OnChatReceiveListener l = s.chat;
        if (l == null) {
            return;
        }
        Account a = s.account;
        if (!a.messages.isEmpty()) {
            final List<ECMessage> all = new ArrayList<ECMessage>(a.messages);
            final boolean receiveAll = s.receiveAll;
            a.messages.clear();
            post(new Runnable() {
                public void run() {
                    l.onOfflineMessageCount(all.size());
                    int wanted = l.onGetOfflineMessage();
                    List<ECMessage> list = receiveAll || wanted < 0 || wanted >= all.size()
                            ? all : all.subList(all.size() - wanted, all.size());
                    if (!list.isEmpty()) {
                        l.onReceiveOfflineMessage(new ArrayList<ECMessage>(list));
                    }
                    l.onReceiveOfflineMessageCompletion();
                }
            });
        }
        for (ECMessageNotify n : a.notifies) {
            postNotify(l, n);
        }
        a.notifies.clear();
        for (ECGroupNoticeMessage n : a.notices) {
            postNotice(l, n);
        }
        a.notices.clear();
    }

    static synchronized void logout() {
        if (current != null) {
            current.account.session = null;
            current = null;
        }
    }

    /** The SDK is torn down: every account logged in here goes offline. */
    static synchronized void unInitial() {
        for (Account a : accounts.values()) {
            a.session = null;
        }
        current = null;
    }

    /** Stores the current account's nickname; returns the new info version, -1 when nobody is logged in. */
    static synchronized int setNick(PersonInfo info) {
        Account me = me();
        if (me == null) {
            return -1;
        }
        me.nick = info == null ? null : info.nickName;
        return ++me.infoVersion;
    }

    // ---- delivery: online listener or the account's queue ----

    static synchronized void deliver(String to, final ECMessage m) {
        Account a = account(to);
        final Session s = a.session;
        if (s != null && s.chat != null) {
            post(new Runnable() {
                public void run() {
                    s.chat.OnReceivedMessage(m);
                }
            });
        } else {
            a.messages.add(m);
        }
    }

    static synchronized void deliverNotify(String to, ECMessageNotify n) {
        Account a = account(to);
        if (a.session != null && a.session.chat != null) {
            postNotify(a.session.chat, n);
        } else {
            a.notifies.add(n);
        }
    }

    static synchronized void deliverNotice(String to, ECGroupNoticeMessage n) {
        Account a = account(to);
        if (a.session != null && a.session.chat != null) {
            postNotice(a.session.chat, n);
        } else {
            a.notices.add(n);
        }
    }

    private static void postNotify(final OnChatReceiveListener l, final ECMessageNotify n) {
        post(new Runnable() {
            public void run() {
                l.onReceiveMessageNotify(n);
            }
        });
    }

    private static void postNotice(final OnChatReceiveListener l, final ECGroupNoticeMessage n) {
        post(new Runnable() {
            public void run() {
                l.OnReceiveGroupNoticeMessage(n);
            }
        });
    }

    /** One group notice (one msgId) to each of the accounts in to, except the one in except. */
    static synchronized void notice(Collection<String> to, String except, ECGroupNoticeMessage.ECGroupMessageType type,
            Group g, String member, String admin, String declared, int confirm) {
        String id = nextId("notice");
        Account me = me();
        String nickName = nick(member != null ? member : admin);
        for (String u : new ArrayList<String>(to)) {
            if (!u.equals(except)) {
                deliverNotice(u, ECGroupNoticeMessage.create(type, id, g.id, g.name, g.discuss, me == null ? null : me.id,
                        member, nickName, admin, declared, confirm));
            }
        }
    }

    // ---- messages ----

    /**
     * Sends m as the current account: uploads its media, then gives each receiver its own copy (group: every member
     * but the sender). Returns the result code.
     */
    static synchronized int send(ECMessage m) {
        Account me = me();
        ECMessageBody body = m.getBody();
        if (me == null) {
            return ERR_OFFLINE;
        }
        String to = m.getTo();
        if (to == null || to.length() == 0 || body == null) {
            return ERR_PARAM;
        }
        Group g = groups.get(to);
        List<String> receivers;
        if (g != null) {
            if (!g.members.containsKey(me.id)) {
                return ERR_FORBIDDEN;
            }
            if (g.muted.contains(me.id)) {
                return ERR_FORBIDDEN;
            }
            receivers = new ArrayList<String>(g.members.keySet());
            receivers.remove(me.id);
        } else {
            receivers = Collections.singletonList(to);
        }
        if (m.getType() == ECMessage.Type.IMAGE || m.getType() == ECMessage.Type.VOICE || m.getType() == ECMessage.Type.FILE) {
            int code = upload(m.getType(), body);
            if (code != OK) {
                return code;
            }
        }
        body.at = body.atMembers != null && body.atMembers.length > 0;
        m.setFrom(me.id);
        if (m.getSessionId() == null) {
            m.setSessionId(to);
        }
        if (m.getNickName() == null) {
            m.setNickName(me.nick);
        }
        sent.put(m.getMsgId(), new Sent(me.id, g == null ? null : g.id, receivers));
        for (String r : receivers) {
            ECMessage c = m.copy();
            c.setDirection(ECMessage.Direction.RECEIVE);
            c.setMsgStatus(ECMessage.MessageStatus.RECEIVE);
            c.setSessionId(g == null ? me.id : g.id);
            ECMessageBody b = c.getBody();
            b.localUrl = null;
            b.at = false;
            if (body.atMembers != null) {
                for (String a : body.atMembers) {
                    b.at |= r.equals(a.trim());
                }
            }
            deliver(r, c);
        }
        return OK;
    }

    /** Copies the local file into the store: sets remote URL, real size, name, and for images bounds and a thumbnail. */
    private static int upload(ECMessage.Type type, ECMessageBody b) {
        String path = b.localUrl;
        if (path != null && path.startsWith("file://")) {
            path = path.substring(7);
        }
        File f = path == null || path.length() == 0 ? null : new File(path);
        if (f == null || !f.isFile()) {
            return ERR_NOT_FOUND;
        }
        byte[] data;
        try {
            data = read(f);
        } catch (IOException e) {
            return ERR_IO;
        }
        String ext = b.fileExt != null && b.fileExt.length() > 0 ? b.fileExt : f.getName();
        int dot = ext.lastIndexOf('.');
        ext = dot >= 0 ? ext.substring(dot) : (ext.equals(f.getName()) ? "" : "." + ext);
        String id = nextId("f");
        b.remoteUrl = "ecsdk://file/" + id + ext;
        files.put(b.remoteUrl, data);
        b.length = data.length;
        if (b.fileName == null || b.fileName.length() == 0) {
            b.fileName = f.getName();
        }
        if (type == ECMessage.Type.IMAGE) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            b.width = Math.max(o.outWidth, 0);
            b.height = Math.max(o.outHeight, 0);
            b.thumbnailUrl = "ecsdk://file/" + id + "_thumb" + ext;
            files.put(b.thumbnailUrl, thumbnail(data));
        }
        return OK;
    }

    /** JPEG at most THUMB_SIZE px on its long side; the original bytes when they are no decodable image. */
    private static byte[] thumbnail(byte[] data) {
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bm == null || bm.getWidth() <= 0 || bm.getHeight() <= 0) {
            return data;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bm.getWidth(), bm.getHeight()));
        Bitmap t = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                Math.max(1, Math.round(bm.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.size() > 0 ? out.toByteArray() : data;
    }

    static synchronized int read(String msgId) {
        Account me = me();
        if (me == null) {
            return ERR_OFFLINE;
        }
        Sent s = sent.get(msgId);
        if (s == null || s.revoked) {
            return ERR_NOT_FOUND;
        }
        if (!s.to.contains(me.id)) {
            return ERR_FORBIDDEN;
        }
        if (s.readBy.add(me.id)) {
            deliverNotify(s.from, new com.yuntongxun.ecsdk.im.ECMessageReadNotify(s.groupId != null ? s.groupId : me.id));
        }
        return OK;
    }

    /** Sender only: receivers that have not got the message yet lose it; the others get a revoke notice. */
    static synchronized int revoke(String msgId) {
        Account me = me();
        if (me == null) {
            return ERR_OFFLINE;
        }
        Sent s = sent.get(msgId);
        if (s == null || s.revoked) {
            return ERR_NOT_FOUND;
        }
        if (!s.from.equals(me.id)) {
            return ERR_FORBIDDEN;
        }
        s.revoked = true;
        for (String u : s.to) {
            boolean queued = false;
            for (Iterator<ECMessage> it = account(u).messages.iterator(); it.hasNext(); ) {
                if (msgId.equals(it.next().getMsgId())) {
                    it.remove();
                    queued = true;
                }
            }
            if (!queued) {
                deliverNotify(u, new com.yuntongxun.ecsdk.im.ECMessageRevokeNotify(me.id, s.groupId != null ? s.groupId : me.id, msgId));
            }
        }
        return OK;
    }

    // ---- files ----

    static synchronized byte[] file(String url) {
        return url == null ? null : files.get(url);
    }

    static byte[] read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static int write(File f, byte[] data) {
        File dir = f.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            OutputStream out = new FileOutputStream(f);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return OK;
        } catch (IOException e) {
            return ERR_IO;
        }
    }
}
