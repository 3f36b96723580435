/*
 * Holds the short and long press kinds passed to AppEventListener.onHomeKeyPressed.
 */
package unnamed;

public class HomeKeyEvents {
     public static enum KeyPressType {
        shortPress,
        longPress;
    }
}
