package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's request base type.
 */
public abstract class BaseRequest {
}
