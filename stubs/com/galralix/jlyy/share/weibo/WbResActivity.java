// Stand-in for the Weibo share activity (jlyy): the kymh stand-in under the jlyy name.
package com.galralix.jlyy.share.weibo;

public class WbResActivity extends com.dravonex.kymh.share.weibo.WbResActivity {
}
