// Stand-in for the Baidu location SDK (location device): one fix, or why there is none.
package com.baidu.location;

public class BDLocation {

    /** Fix types: the first three are fixes, the others failures. */
    public static final int TYPE_GPS = 1;
    public static final int TYPE_NETWORK = 2;
    public static final int TYPE_CACHED = 3;
    public static final int TYPE_NO_FIX = 10;
    public static final int TYPE_NO_PERMISSION = 11;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String addrStr;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public boolean hasFix() {
        return locType == TYPE_GPS || locType == TYPE_NETWORK || locType == TYPE_CACHED;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
