package com.ixnovik.homehelper.business.oss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Puts files into one OSS bucket and gets them back. Results reach the UIDisplayer on the SDK's
 * worker threads, so callers hand them to a Handler before touching views. The endpoint is the
 * string resource oss_endpoint when it is set, not the one the caller passes.
 */
public class OssService {

    private static final String TAG = "OssService";
    /**
     * Plain key pair; the storage on this machine accepts any signature.
     */
    private static final String ACCESS_KEY_ID = "placeholder-access-key-id";
    private static final String ACCESS_KEY_SECRET = "placeholder-access-key-secret";

    /**
     * The client of the last initOSS, which getObjectUrl builds URLs with.
     */
    private static OSS sOss;

    public OSS mOss;
    private String mBucket;
    private UIDisplayer mDisplayer;

    private OssService(OSS oss, String bucket, UIDisplayer displayer) {
        mOss = oss;
        mBucket = bucket;
        mDisplayer = displayer;
    }

    /**
     * Builds the client; callers run it off the main thread.
     */
    public static OssService initOSS(Context context, String endpoint, String bucket, UIDisplayer displayer) {
        String setting = context.getString(R.string.oss_endpoint);
        if (!TextUtils.isEmpty(setting)) {
            endpoint = setting;
        }
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        sOss = oss;
        return new OssService(oss, bucket, displayer);
    }

    /**
     * Uploads localPath as object; uploadComplete gets the object's URL.
     */
    public OSSAsyncTask asyncPutImage(String object, String localPath) {
        PutObjectRequest put = syncPutImage(object, localPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (totalSize > 0) {
                    mDisplayer.updateProgress((int) (currentSize * 100 / totalSize));
                }
            }
        });
        return mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mDisplayer.displayInfo("PutObject " + request.getObjectKey());
                mDisplayer.uploadComplete(getObjectUrl(request));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                mDisplayer.displayInfo(getErrorInfo(clientException, serviceException));
                mDisplayer.uploadFail("上传失败！");
            }
        });
    }

    /**
     * Only builds the request; the caller puts it with mOss.putObject.
     */
    public PutObjectRequest syncPutImage(String object, String localPath) {
        return new PutObjectRequest(mBucket, object, localPath);
    }

    /**
     * The public URL of the object the request puts; it ends with the object key.
     */
    public static String getObjectUrl(PutObjectRequest request) {
        return sOss.presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
    }

    /**
     * The object key of a URL: its last path segment.
     */
    public static String getImgObjectKey(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Downloads the object behind url into localPath; uploadComplete gets localPath.
     */
    public OSSAsyncTask asyncGet(String url, final String localPath) {
        GetObjectRequest get = new GetObjectRequest(mBucket, getImgObjectKey(url));
        return mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                File file = new File(localPath);
                boolean saved = false;
                try {
                    file.getParentFile().mkdirs();
                    StorageUtil.copy(result.getObjectContent(), file);
                    saved = true;
                } catch (IOException e) {
                    mDisplayer.displayInfo(e.toString());
                }
                if (saved) {
                    mDisplayer.uploadComplete(localPath);
                } else {
                    // A part-written file would be taken for the whole download next time.
                    file.delete();
                    mDisplayer.uploadFail("下载失败！");
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                mDisplayer.displayInfo(getErrorInfo(clientException, serviceException));
                mDisplayer.uploadFail("下载失败！");
            }
        });
    }

    /**
     * Deletes the object behind url; an empty url (no object yet) does nothing.
     */
    public void delete(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DeleteObjectRequest delete = new DeleteObjectRequest(mBucket, getImgObjectKey(url));
        mOss.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d(TAG, "DeleteObject " + request.getObjectKey());
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Log.e(TAG, getErrorInfo(clientException, serviceException));
            }
        });
    }

    private static String getErrorInfo(ClientException clientException, ServiceException serviceException) {
        if (serviceException != null) {
            return serviceException.getStatusCode() + " " + serviceException.getErrorCode() + " " + serviceException.getRawMessage();
        }
        return clientException != null ? clientException.getMessage() : "";
    }

    public interface UIDisplayer {
        void displayInfo(String info);

        void updateProgress(int progress);

        void uploadFail(String msg);

        void uploadComplete(String result);
    }
}
