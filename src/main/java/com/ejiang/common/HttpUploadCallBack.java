/*
 * Lets upload code report each change in a file's state to the app; NetworkConnection calls the
 * two wait methods when its network check fails, and each method gets the batch id with the model.
 */
package com.ejiang.common;

/**
 * 上传线程回报文件状态的回调。每个方法都带批次 id 和当前文件，文件的 uploadState 已设为对应状态。
 */
public interface HttpUploadCallBack {

    void prepareUpload(String batchId, UploadFileModel currentModel);

    void fileExists(String batchId, UploadFileModel currentModel);

    void startUpload(String batchId, UploadFileModel currentModel);

    void uploadCancelled(String batchId, UploadFileModel currentModel);

    void uploadFailure(String batchId, UploadFileModel currentModel);

    void uploading(String batchId, UploadFileModel currentModel);

    void uploadSuccess(String batchId, UploadFileModel currentModel);

    /** 没有任何网络，等待网络恢复 */
    void waitNetworkMobile(String batchId, UploadFileModel currentModel);

    /** 只允许 WiFi 上传而当前不是 WiFi，等待 WiFi */
    void waitNetworkWiFi(String batchId, UploadFileModel currentModel);

    void connTimeout(String batchId, UploadFileModel currentModel);
}
