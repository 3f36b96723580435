/*
 * Single-method callback for objects that can start a JS update check.
 */
package unnamed;

public  interface  JsUpdateListener {
    void checkJsUpdate();
}
