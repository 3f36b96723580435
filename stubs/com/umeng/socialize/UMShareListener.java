// Stand-in for the UMeng social SDK (share): the outcome of UMShareAPI.shareWeb.
package com.umeng.socialize;

public interface UMShareListener {

    void onStart(SharePlatform platform);

    void onResult(SharePlatform platform);

    void onError(SharePlatform platform, Throwable t);

    void onCancel(SharePlatform platform);
}
