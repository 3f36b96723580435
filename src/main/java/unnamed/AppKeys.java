/*
 * Holds one public constant string, qqId, for other classes to read.
 */
package unnamed;

public class AppKeys {

	public final static String qqId = "QQ_APP_ID_PLACEHOLDER";
}
