package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's share request.
 */
public class SendMultiMessageToWeiboRequest extends BaseRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
