// Stand-in for the Tencent COS SDK (object storage, not available here): the buckets live in a local
// store under the app's files dir, <filesDir>/cos/<bucket>/<cosPath>; there is no network.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;
    private final ShortTimeCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    /** Stand-in only: where the object bucket/cosPath is kept in the local store. */
    public File storeFile(String bucket, String cosPath) {
        return new File(new File(context.getFilesDir(), "cos/" + bucket), cosPath);
    }
}
