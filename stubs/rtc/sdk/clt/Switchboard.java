// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.ConnectionListener;

/**
 * Routes calls between the devices logged in in this process (one per account). Codes to the other
 * side: callee not logged in 480, callee reject() 486, callee hangs up while ringing 603, caller hangs up
 * while ringing 487, no answer in RING_TIMEOUT_MS 408 (both sides), hang-up after answer 200. The side
 * that hangs up gets no more callbacks. All callbacks are posted to the main looper.
 */
final class Switchboard {
	static final long RING_TIMEOUT_MS = 60000L;
	static final int CONNECTING = 0, CONNECTED = 1, DISCONNECTED = 2, VIDEO = 3;
	/** Video bit of the call type (RtcConst.CallType_A_V = audio 1 | video 2). */
	static final int VIDEO_BIT = 2;

	private static final Map<String, LocalDevice> online = new HashMap<String, LocalDevice>();
	private static final List<Call> calls = new ArrayList<Call>();

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void register(LocalDevice d) {
		LocalDevice old;
		synchronized (Switchboard.class) {
			old = online.put(d.user, d);
			d.registered = true;
		}
		if (old != null && old != d) {
			old.registered = false;
			postState(old, -1500);
		}
		postState(d, 200);
	}

	static synchronized void unregister(LocalDevice d) {
		if (online.get(d.user) == d) {
			online.remove(d.user);
		}
		d.registered = false;
	}

	static void postState(final LocalDevice d, final int state) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!d.released && d.listener != null) {
					d.listener.onDeviceStateChanged(state);
				}
			}
		});
	}

	static synchronized void add(Call c) {
		calls.add(c);
	}

	/** Outgoing call from a device; info = {"uri","t","ci"}. The callee's copy carries the caller's URI. */
	static LocalConnection dial(LocalDevice from, JSONObject info, ConnectionListener l) throws JSONException {
		final Call c = new Call(info.optInt("t", RtcConst.CallType_A_V));
		c.caller = new LocalConnection(c, from, info.toString(), l);
		event(c.caller, CONNECTING, 0);
		String user = info.getString("uri");
		user = user.startsWith("sip:") ? user.substring(4) : user;
		user = user.lastIndexOf('@') >= 0 ? user.substring(0, user.lastIndexOf('@')) : user;
		final LocalDevice to;
		synchronized (Switchboard.class) {
			to = from.registered ? online.get(user) : null;
		}
		if (to == null) {
			c.state = Call.ENDED;
			event(c.caller, DISCONNECTED, from.registered ? 480 : 403);
			return c.caller;
		}
		JSONObject calleeInfo = new JSONObject();
		calleeInfo.put("uri", from.uri);
		calleeInfo.put("t", c.type);
		calleeInfo.put("ci", info.optString("ci"));
		c.callee = new LocalConnection(c, to, calleeInfo.toString(), null);
		add(c);
		post(new Runnable() {
			@Override
			public void run() {
				if (c.state == Call.RINGING && !to.released && to.listener != null) {
					to.listener.onNewCall(c.callee);
				}
			}
		});
		c.handler.postDelayed(c.timeout, RING_TIMEOUT_MS);
		return c.caller;
	}

	/** Hangs up every call of a device that logs out. */
	static void hangUpAll(LocalDevice d) {
		List<Call> copy;
		synchronized (Switchboard.class) {
			copy = new ArrayList<Call>(calls);
		}
		for (Call c : copy) {
			if (c.caller.device == d) {
				c.hangUp(c.caller);
			} else if (c.callee.device == d) {
				c.hangUp(c.callee);
			}
		}
	}

	/** Delivers a call event to the listener the leg has when it runs, unless that side hung up. */
	static void event(final LocalConnection leg, final int ev, final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				ConnectionListener l = leg.listener;
				if (l == null || leg.hungUp) {
					return;
				}
				if (ev == CONNECTING) {
					l.onConnecting();
				} else if (ev == CONNECTED) {
					l.onConnected();
				} else if (ev == VIDEO) {
					l.onVideo();
				} else {
					l.onDisconnected(code);
				}
			}
		});
	}

	/** A call between two legs: RINGING until the callee accepts, then ACTIVE, then ENDED. */
	static final class Call {
		static final int RINGING = 0, ACTIVE = 1, ENDED = 2;
		final Handler handler = new Handler(Looper.getMainLooper());
		final int type;
		volatile int state = RINGING;
		long connectedAt, endedAt;
		LocalConnection caller, callee;
		final Runnable timeout = new Runnable() {
			@Override
			public void run() {
				if (state == RINGING) {
					end(null, 408);
				}
			}
		};

		Call(int type) {
			this.type = type;
		}

		synchronized void accept(LocalConnection leg, int acceptType) {
			if (leg != callee || state != RINGING) {
				return;
			}
			state = ACTIVE;
			connectedAt = SystemClock.elapsedRealtime();
			handler.removeCallbacks(timeout);
			event(callee, CONNECTING, 0);
			event(callee, CONNECTED, 0);
			event(caller, CONNECTED, 0);
			if ((type & VIDEO_BIT) != 0 && (acceptType & VIDEO_BIT) != 0) {
				event(callee, VIDEO, 0);
				event(caller, VIDEO, 0);
			}
		}

		synchronized void hangUp(LocalConnection leg) {
			end(leg, state == ACTIVE ? 200 : leg == callee ? 603 : 487);
		}

		/** from = the side ending the call (no callback for it), or null to tell both sides. */
		synchronized void end(LocalConnection from, int code) {
			if (state == ENDED) {
				return;
			}
			if (state == ACTIVE) {
				endedAt = SystemClock.elapsedRealtime();
			}
			state = ENDED;
			handler.removeCallbacks(timeout);
			synchronized (Switchboard.class) {
				calls.remove(this);
			}
			if (from != null) {
				from.hungUp = true;
			}
			if (from != caller) {
				event(caller, DISCONNECTED, code);
			}
			if (from != callee) {
				event(callee, DISCONNECTED, code);
			}
		}

		long duration() {
			return connectedAt == 0 ? 0 : (endedAt != 0 ? endedAt : SystemClock.elapsedRealtime()) - connectedAt;
		}
	}
}
