/*
 * Gson target for the Data object of an upload reply. The fields keep the server's capitalisation
 * because Gson matches them by name, and HttpURLUploadPiece returns this object to its caller.
 */
package com.ejiang.uploadmodel;

/**
 * 文件服务上传接口返回的 Data：是否成功、服务器已收到的字节数（下一片的起点）和消息。
 */
public class UploadJsonDataModel {

    private boolean IsSuccess;
    private long StartOffset;
    private String Msg;

    public boolean getIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public long getStartOffset() {
        return StartOffset;
    }

    public void setStartOffset(long startOffset) {
        StartOffset = startOffset;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }
}
