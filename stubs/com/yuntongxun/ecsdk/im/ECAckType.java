// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** Answer to a join request or an invitation: only AGREE admits the member. */
public enum ECAckType { NONE, REJECT, AGREE, DONE }
