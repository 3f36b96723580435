/*
 * Pulls the resultStatus and result fields out of a raw payment result string by searching for
 * each key's braces.
 */
package unnamed;

/**
 * 支付宝支付结果，原始串形如 resultStatus={9000};result={...}
 */
public class PayResult {

	private final String rawResult;

	private String resultStatus;

	private String result;

	public PayResult(String rawResult) {
		this.rawResult = rawResult;
		parseResult();
	}

	public void parseResult() {
		resultStatus = valueOf("resultStatus");
		result = valueOf("result");
	}

	private String valueOf(String key) {
		if (rawResult == null) {
			return null;
		}
		// For "resultStatus={9000};result={ok}", the resultStatus value starts after "={" and ends
		// at the first "};", giving "9000".
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			// The last field has no "};", so the final '}' closes it, which gives result "ok".
			end = rawResult.lastIndexOf('}');
		}
		// When there is no closing brace, end is -1, which is below start, so the result is null.
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
