/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.api.ILelinkPlayerListener: the playback events
 * of the cast receiver.
 */
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {

    void onLoading();

    void onStart();

    void onPause();

    void onStop();

    void onSeekComplete(int position);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onInfo(int what, String data);

    void onPositionUpdate(long duration, long position);

    void onCompletion();

    void onVolumeChanged(float percent);
}
