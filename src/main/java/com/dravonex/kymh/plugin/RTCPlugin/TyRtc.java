package com.dravonex.kymh.plugin.RTCPlugin;

/**
 * The kymh name of the call plugin: the status channel (sendReceiveMessage) is the one of the jlyy
 * TyRtc, registered as feature TyRtc.
 */
public class TyRtc extends com.galralix.jlyy.plugin.RTCPlugin.TyRtc {
}
