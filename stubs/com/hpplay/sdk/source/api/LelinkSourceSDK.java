/*
 * Stand-in for Lelink cast's com.hpplay.sdk.source.api.LelinkSourceSDK (served by no registry).
 * Casting to a TV needs the vendor's receivers and protocol, which can't be had here: a search
 * finds no receiver (onBrowse(-1, empty list)), a connection can't be made (onDisconnect) and a
 * media can't be played (onError), so callers show their "no device" and "cast failed" states.
 * As nothing is ever connected or playing, stopping, pausing and disconnecting have nothing to end.
 */
package com.hpplay.sdk.source.api;

import android.util.Log;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class LelinkSourceSDK {

    private static final String TAG = "LelinkSourceSDK";
    private static final int NOT_AVAILABLE = -1;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();

    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;

    private LelinkSourceSDK() {
    }

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        Log.i(TAG, "no cast receiver can be searched for: the Lelink service is not part of this build");
        if (browseListener != null) {
            browseListener.onBrowse(NOT_AVAILABLE, new ArrayList<LelinkServiceInfo>());
        }
    }

    public void stopBrowse() {
        // a search ends as soon as it starts (startBrowse), so none is running
    }

    public void connect(LelinkServiceInfo info) {
        if (connectListener != null) {
            connectListener.onDisconnect(info, NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    /** The connected receivers: none. */
    public List<LelinkServiceInfo> getConnectInfos() {
        return new ArrayList<LelinkServiceInfo>();
    }

    public void disConnect(LelinkServiceInfo info) {
        // no receiver is ever connected
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        if (playListener != null) {
            playListener.onError(NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    public void pause() {
        // nothing is ever playing
    }

    public void stopPlay() {
        // nothing is ever playing
    }
}
