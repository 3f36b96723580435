/*
 * Single-method contract for components that check for newer script files.
 */
package unnamed;

/**
 * 用于检查最新的脚本文件
 */
public interface JsUpdateChecker {
	void checkJsUpdate();
}
