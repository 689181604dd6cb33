/*
 * Stand-in for the Tencent live room module's com.tencent.liteav.liveroom.EventTcLiveData (served
 * by no registry): the EventBus event the live room posts when the viewer leaves it
 * ("live_quit_change_data" from a lesson's page, "live_quit_set_change_data" from the live list).
 */
package com.tencent.liteav.liveroom;

public class EventTcLiveData<T> {

    private final String type;

    public EventTcLiveData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
