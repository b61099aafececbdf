package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's event handler (the stand-in SDK never calls it back).
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
