package com.zenranex.sdk;

/**
 * SDK监听者
 *
 * <p>
 * SDK用事件码(what)和说明(msg)通知游戏
 */
public interface SdkListener {
    void onCallBack(int what, String msg);
}
