package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (host app): the message that a share sends.
 */
public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
