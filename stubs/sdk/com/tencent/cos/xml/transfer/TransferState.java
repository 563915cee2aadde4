// Stand-in for the Tencent COS SDK (object storage, not available here): the states an upload goes through.
package com.tencent.cos.xml.transfer;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
