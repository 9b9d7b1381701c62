// Stand-in for the QQ SDK (com.tencent.tauth): told how a share ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
