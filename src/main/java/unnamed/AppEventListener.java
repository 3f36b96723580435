/*
 * Callback contract for home-key presses, received message text and changes in network
 * availability.
 */
package unnamed;

public interface AppEventListener {
    void onHomeKeyPressed(HomeKeyEvents.KeyPressType keyPressType);
    void onMsgReceive(String msgInfo);
    void onNetStateChanged(boolean isAvailable);
}
