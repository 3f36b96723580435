// Stand-in for the com.android.pc IOC helper library: small working replacement of its EventBus, handing on to
// de.greenrobot:eventbus 2.4.0 (subscribers: public one-arg onEvent/onEventMainThread methods, found by name).
package com.android.pc.ioc.event;

public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    /** A second register of the same subscriber is ignored (greenrobot would throw). */
    public synchronized void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    /** Unknown subscribers are ignored (greenrobot only logs a warning). */
    public synchronized void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** Subscriber exceptions are logged by greenrobot, not rethrown. */
    public void post(Object event) {
        bus.post(event);
    }
}
