/*
 * Attachment kinds, passed unchanged from the download task to its callback.
 */
package com.ejiang.enclosure;

/**
 * 附件类型，决定下载后用哪种方式打开
 */
public enum EnumFileType {
    WORD,
    PPT,
    XLS,
    MP3,
    IMAGE,
    VIDEO,
    OTHER
}
