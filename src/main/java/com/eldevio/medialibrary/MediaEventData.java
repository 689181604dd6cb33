package com.eldevio.medialibrary;

/**
 * 媒体库内部的 EventBus 事件：eventType 说明事件，t 为携带的数据
 * SHOOT_FILE_DEL_CHANGE：文件取消选中；ADD_SOURCE_FILE：新增并选中文件；SOURCE_FILE_UPDATE：源文件变化
 */
public class MediaEventData<T> {

    private final T t;
    private final String eventType;

    public MediaEventData(T t, String eventType) {
        this.t = t;
        this.eventType = eventType;
    }

    public T getT() {
        return t;
    }

    public String getEventType() {
        return eventType;
    }
}
