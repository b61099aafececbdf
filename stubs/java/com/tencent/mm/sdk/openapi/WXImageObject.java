package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's image object (given a file path).
 */
public class WXImageObject {

	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
