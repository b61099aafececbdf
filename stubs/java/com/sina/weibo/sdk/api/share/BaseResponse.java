package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's reply (callers read errCode: 0 ok, 1 cancel, 2 fail).
 */
public class BaseResponse {

	public int errCode;
}
