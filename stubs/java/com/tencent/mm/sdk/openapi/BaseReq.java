package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the old WeChat SDK's request base type.
 */
public abstract class BaseReq {
}
