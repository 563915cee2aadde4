// Stand-in for the Tencent COS SDK (object storage, not available here): an upload that copies the file
// into the local store on a worker thread. As in the real SDK, the listeners are called on that worker
// thread; the result's accessUrl is the stored file's file:// URL, which Glide can load.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    private final File target;
    private final String srcPath;
    private final long sliceSize;
    private final CosXmlRequest request = new CosXmlRequest();
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(File target, String srcPath, long sliceSize) {
        this.target = target;
        this.srcPath = srcPath;
        this.sliceSize = sliceSize;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    /** Posted to the main looper first, so the listeners set right after upload() returns are in place. */
    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state(TransferState.WAITING);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copy();
                    }
                }, "cos-upload").start();
            }
        });
    }

    private void copy() {
        state(TransferState.IN_PROGRESS);
        String error = null;
        File src = srcPath == null || srcPath.isEmpty() ? null : new File(srcPath);
        if (src == null || !src.isFile() || !src.canRead()) {
            error = "source file cannot be read: " + srcPath;
        } else {
            long total = src.length();
            long done = 0;
            try {
                File dir = target.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                InputStream in = new FileInputStream(src);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[64 * 1024];
                        long sinceReport = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            sinceReport += n;
                            // sliceSize only spaces the progress reports here, while the copy
                            // itself reads 64 KiB at a time; the real SDK instead sends each slice
                            // as its own part. For example, with 1 MiB slices a 3.5 MiB file
                            // reports at 1, 2 and 3 MiB, and then at 3.5 MiB after the loop.
                            if (sinceReport >= sliceSize && done < total) {
                                progress(done, total);
                                sinceReport = 0;
                            }
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                target.delete();
                error = "upload failed: " + e.getMessage();
            }
            if (error == null) {
                progress(done, total);
            }
        }
        CosXmlResultListener listener = resultListener;
        if (error != null) {
            state(TransferState.FAILED);
            if (listener != null) {
                // The service exception is always null in this stub because no server is involved,
                // whereas the real SDK passes a CosXmlServiceException when the COS server rejects
                // the request.
                listener.onFail(request, new CosXmlClientException(error), null);
            }
        } else {
            state(TransferState.COMPLETED);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = Uri.fromFile(target).toString();
            if (listener != null) {
                listener.onSuccess(request, result);
            }
        }
    }

    private void progress(long complete, long total) {
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, total);
        }
    }

    private void state(TransferState state) {
        TransferStateListener listener = stateListener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
