// Stand-in for the com.android.pc IOC helper library: request settings for FastHttpHander (the key that picks the
// @InjectHttp method, and a fixed timeout).
package com.android.pc.ioc.internet;

public class InternetConfig {

    static final int TIMEOUT_MS = 15000;

    private int key;

    public void setKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
