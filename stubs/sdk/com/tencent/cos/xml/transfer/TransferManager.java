// Stand-in for the Tencent COS SDK (object storage, not available here): starts uploads into the local store.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;
    private final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Returns at once; the copy starts after the caller has attached its listeners (see COSXMLUploadTask). */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service.storeFile(bucket, cosPath), srcPath,
                Math.max(1, config.sliceSizeForUpload));
        task.start();
        return task;
    }
}
