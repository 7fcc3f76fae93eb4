// Stand-in for the Tencent QQ open SDK (QQ sign-in): result callback of sign-in and user-info calls.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
