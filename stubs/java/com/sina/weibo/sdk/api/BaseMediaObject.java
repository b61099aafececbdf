package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's media base type (WeiboMultiMessage.mediaObject).
 */
public abstract class BaseMediaObject {
}
