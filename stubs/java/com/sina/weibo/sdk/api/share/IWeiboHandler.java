package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's handler interfaces (the stand-in SDK never calls them back).
 */
public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
