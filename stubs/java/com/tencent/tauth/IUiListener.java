package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's callback interface (the stand-in SDK never calls it back).
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
