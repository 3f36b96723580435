// Stand-in for the vendor call SDK (jni.*): in-process replacement, written from the project's callers.
package jni.http;

/** Answer of the token service: a JSON object {"code","reason"[,"capabilityToken"]}, or an error message. */
public class HttpResult {
	private final Object object;
	private final String errorMsg;

	HttpResult(Object object, String errorMsg) {
		this.object = object;
		this.errorMsg = errorMsg;
	}

	public Object getObject() {
		return object;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "HttpResult{object=" + object + ", errorMsg=" + errorMsg + "}";
	}
}
