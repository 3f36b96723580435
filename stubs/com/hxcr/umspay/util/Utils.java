// Billing stand-in for the UMS (umspay) SDK's Utils: only keeps the host app's package name.
package com.hxcr.umspay.util;

public class Utils {

    public static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }
}
