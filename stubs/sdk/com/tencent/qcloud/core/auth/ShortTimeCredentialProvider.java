// Stand-in for the Tencent COS SDK (object storage, not available here): keeps the key pair; nothing checks it.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long expiresAtMillis;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.expiresAtMillis = System.currentTimeMillis() + keyDuration * 1000L;
    }
}
