// Stand-in for the Tencent QQ sign-in SDK: sign-in result callback.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
