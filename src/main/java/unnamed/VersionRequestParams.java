/*
 * Collects version request fields in insertion order and renders them as brace-wrapped key:'value'
 * pairs. Each setter stores its value under a fixed key, so a repeated call replaces the value but
 * keeps its first position.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VersionRequestParams {
    private final String jsVersionKey = "jsVersion";
    private final String apkVersionKey = "apkVersion";
    private final String userIdKey = "userId";
    private final String userSourceKey = "userSource";
    private final String phoneSystemKey = "phoneSystem";
    LinkedHashMap<String, String> params = new LinkedHashMap();

    public VersionRequestParams() {
    }

    public LinkedHashMap<String, String> getParams() {
        return this.params;
    }

    public void setJsVersion(int jsVersion) {
        this.params.put("jsVersion", String.valueOf(jsVersion));
    }

    public void setApkVersion(int apkVersion) {
        this.params.put("apkVersion", String.valueOf(apkVersion));
    }

    public void setUserId(String userId) {
        // String.valueOf on a null id stores the text null instead of leaving the key out.
        this.params.put("userId", String.valueOf(userId));
    }

    public void setUserSource(String userSource) {
        this.params.put("userSource", String.valueOf(userSource));
    }

    public void setPhoneSystem(String phoneSystem) {
        this.params.put("phoneSystem", String.valueOf(phoneSystem));
    }

    public String toString() {
        return this.toJsonString(this.params);
    }

    /**
     * Writes keys unquoted and values in single quotes. With jsVersion 3 and apkVersion 20390 set,
     * it gives {jsVersion:'3',apkVersion:'20390'}; an empty map gives an empty string.
     */
    private String toJsonString(HashMap<String, String> map) {
        String result = "";
        if(map != null && map.size() != 0) {
            StringBuilder query = new StringBuilder();
            query.append("{");
            Iterator<String> iterator = map.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                query.append(key).append(":").append("\'").append(map.get(key)).append("\'").append(",");
            }

            // Removes the comma after the last pair; the map is non-empty here, so that comma
            // always exists.
            query.deleteCharAt(query.lastIndexOf(","));
            query.append("}");
            result = query.toString();
        }

        return result;
    }
}
