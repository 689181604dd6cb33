package com.ejiang.enclosure;

/**
 * 附件下载完成的回调
 *
 * @param <T> 结果类型（下载的文件）
 */
public interface AsyncTaskCallBack<T> {

    /**
     * @param object   结果，下载失败或取消时为 null
     * @param fileType 下载时给定的附件类型
     */
    void onSuccess(T object, EnumFileType fileType);
}
