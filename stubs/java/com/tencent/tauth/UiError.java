package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error object: callers read only its message.
 */
public class UiError {

	public String errorMessage;
}
