/*
 * Fetches a URL's body as a UTF-8 string, with 10-second connect and read timeouts.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步 GET 请求，需在子线程调用；失败时返回 null
 */
public class HttpUtil {

    public static String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Integer division keeps only the status class: 200 and 204 pass, while 304 or 404
            // give null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            // Reads until read returns -1 at the end of the stream.
            while ((read = is.read(buffer)) > 0) {
                bos.write(buffer, 0, read);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on the success, non-2xx and exception paths alike.
                conn.disconnect();
            }
        }
    }
}
