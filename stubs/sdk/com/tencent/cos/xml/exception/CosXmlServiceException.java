// Stand-in for the Tencent COS SDK (object storage, not available here): a failure reported by the server.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
