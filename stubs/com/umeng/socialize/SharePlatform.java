// Stand-in for the UMeng social SDK (sign-in and share): the platforms, each with its client app.
package com.umeng.socialize;

public enum SharePlatform {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm");

    final String clientPackage;

    SharePlatform(String clientPackage) {
        this.clientPackage = clientPackage;
    }
}
