package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's message: title, description, thumbnail and a media object.
 */
public class WXMediaMessage {

	public Object mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;
}
