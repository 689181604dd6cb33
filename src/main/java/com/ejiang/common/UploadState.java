/*
 * States of an upload file, from preparation and processing through upload and conversion.
 */
package com.ejiang.common;

/**
 * 上传文件的状态。HttpUploadManage 以 ordinal 在线程间传递状态，所以次序只在本进程内有效。
 */
public enum UploadState {
    准备上传,
    文件处理中,
    文件处理失败,
    开始上传,
    正在上传,
    上传完成,
    上传失败,
    取消上传,
    文件不存在,
    正在转换,
    转换成功,
    转换失败
}
