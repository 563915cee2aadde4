// Stand-in for the iflytek speech SDK (a microphone and a cloud service, not available here): the init callback.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
