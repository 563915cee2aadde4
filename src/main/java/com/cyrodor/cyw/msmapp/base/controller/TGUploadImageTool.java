/*
 * Uploads a local file to a cloud object storage bucket configured in TGTool and reports the
 * outcome through onUploadBack. getServiceConfig builds an HTTPS service for kQCRegion whose
 * credential provider signs requests locally from TGTool's ID and key. upload builds that service
 * and a TransferManager on each call, stores the file under kQCServiceName plus a random uppercase
 * UUID, and attaches listeners. Success passes the object's access URL and failure a message.
 * onEnd follows either one, while progress and state changes are only logged.
 */
package com.cyrodor.cyw.msmapp.base.controller;

import android.content.Context;

import com.cyrodor.cyw.msmapp.base.model.TGLog;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.util.UUID;

public class TGUploadImageTool {
    public static CosXmlService getServiceConfig(Context context) {

        String region = TGTool.kQCRegion;

        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 HTTPS 请求
                .builder();

        String secretId = TGTool.kQCSecretID;         //用户的 SecretId
        String secretKey = TGTool.kQCSecretKey;      //用户的 SecretKey
        //本地计算临时密钥,从当前时间开始，300秒内有效
        long keyDuration = 300; // 密钥有效期，单位是秒
        // Each signature is computed on the device and stays valid for 300 seconds from when it is
        // generated.
        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(secretId, secretKey, keyDuration);
        return new CosXmlService(context, serviceConfig, credentialProvider);
    }

    public static void upload(Context context, String path, final TGUploadImageTool.onUploadBack onUploadBack) {
        String bucket = TGTool.kQCBucket; //存储桶，格式：BucketName-APPID
        // The config actually passed to the TransferManager is the second one built. Uploads over
        // 2 MB go in 1 MB slices, e.g. a 3 MB file becomes three part requests, while a 1.5 MB
        // file is sent in one request.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //创建 TransferConfig 对象，对上传、复制的部分参数进行配置
        transferConfig = new TransferConfig.Builder()
                //单位 B，大于5MB的文件使用分块复制
                .setDividsionForCopy( 5 * 1024 * 1024)
                //单位 B，分块复制时每个分块大小
                .setSliceSizeForCopy( 5 * 1024 * 1024)

                //单位 B，大于2MB的文件使用分块上传
                .setDivisionForUpload( 2 * 1024 * 1024)
                //单位 B，分块上传时每个分块的大小
                .setSliceSizeForUpload( 1024 * 1024)
                .build();

        // A new service and TransferManager are created on every upload; nothing is shared between
        // calls.
        CosXmlService cosXmlService = getServiceConfig(context);

        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

        //存储到服务器的路径
        String cosPath = TGTool.kQCServiceName+ UUID.randomUUID().toString().toUpperCase();
        // The object key built above is different on each call, e.g. "android/" followed by a
        // 36-character uppercase UUID, so uploading the same file twice creates two objects.
        String srcPath = path;//本地文件路径

        //若存在初始化分片上传的 UploadId，则赋值到该参数，表明从该断点处开始继续上传。否则，传入 null
        String uploadId = null;
        //上传文件
        COSXMLUploadTask cosxmlUploadTask  = transferManager.upload(bucket, cosPath, srcPath, uploadId);
        //设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // complete and target are byte counts; they are only logged and never reach the
                // caller.
                TGLog.log("===============1="+complete);
                TGLog.log("===============2="+target);
            }
        });
        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // The generic result is cast to the upload task's result type to read accessUrl,
                // which is passed on as the uploaded file's location.
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                TGLog.log("==================tttt");
                // onSuccess is always followed by onEnd, so callers can put cleanup in onEnd for
                // both outcomes.
                onUploadBack.onSuccess(cOSXMLUploadTaskResult.accessUrl);
                onUploadBack.onEnd();
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                TGLog.log("==================gggg");
                //客户端异常时 serviceException 为空
                String msg = serviceException != null ? serviceException.getMessage()
                        : (exception != null ? exception.getMessage() : null);
                // The server's message is preferred, then the client exception's; msg is null only
                // when neither exception is present.
                onUploadBack.onFaile(msg);
                onUploadBack.onEnd();
            }
        });
        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                // State names are logged only; the caller learns the outcome solely from the
                // result listener above.
                TGLog.log("===============5=" + state.name());
            }
        });
    }

    /**
     * Per upload, the result listener calls either onSuccess with the access URL or onFaile with a
     * possibly null message, then onEnd.
     */
    public interface onUploadBack {
        void onSuccess(String path);
        void onFaile(String msg);
        void onEnd();
    }
}
