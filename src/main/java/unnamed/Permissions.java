/*
 * Holds the two custom permission name strings as constants; nothing here checks or requests them.
 */
package unnamed;

public final class Permissions {
    public final static class PermissionNames {
        public final static String receiveMsgPermission = "com.dravonex.kymh.permission.RECEIVE_MSG";
        public final static String incomingCallPermission = "com.dravonex.kymh.permission.INCOMING_CALL";
    }
}
