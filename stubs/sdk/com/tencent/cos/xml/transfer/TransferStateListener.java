// Stand-in for the Tencent COS SDK (object storage, not available here): upload state changes.
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
