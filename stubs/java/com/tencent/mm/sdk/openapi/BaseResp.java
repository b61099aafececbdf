package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's reply: its error code and the codes callers compare with.
 */
public class BaseResp {

	public int errCode;

	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
		public static final int ERR_AUTH_DENIED = -4;
	}
}
