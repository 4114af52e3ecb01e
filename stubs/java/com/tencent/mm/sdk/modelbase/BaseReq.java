package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (host app): a request handed to WeChat.
 */
public class BaseReq {
	public String transaction;
}
