// Stand-in for the Tencent IM SDK (not available here): the callback of its calls.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
