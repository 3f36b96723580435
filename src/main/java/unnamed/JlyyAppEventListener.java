/*
 * Callback contract for app-wide events: network state changes, home key presses by type, and
 * received message payloads.
 */
package unnamed;

import unnamed.HomeKeyEvents;

/**
 * 该接口用以接收并处理一些应用程序通用事件
 * 如：网络状态监听等
 *
 */
public interface JlyyAppEventListener {
	
	public void onNetStateChanged(boolean is_online);
	
	public void onHomeKeyPressed(HomeKeyEvents.KeyPressType home_key_type);
	
	public void onMsgReceive(String payload);

}
