// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
// Result of an operation: errorCode 200 = success, anything else is a failure (codes in ImServer).
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;

    ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
