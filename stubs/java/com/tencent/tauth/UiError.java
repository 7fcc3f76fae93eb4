// Stand-in for the Tencent QQ open SDK (QQ sign-in): error passed to IUiListener.onError (never raised by the stand-in).
package com.tencent.tauth;

public class UiError {
}
