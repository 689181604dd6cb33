// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.GSYVideoManager): knows the player that is shown full screen, so that a
// back press can bring it back into its page.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static WeakReference<StandardGSYVideoPlayer> sFullscreenPlayer;

    private GSYVideoManager() {
    }

    /** Called by the player when it enters (player) or leaves (null) full screen. */
    public static void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        sFullscreenPlayer = player == null ? null : new WeakReference<>(player);
    }

    /** Brings a full-screen player back into its page; true when there was one to bring back. */
    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer player = sFullscreenPlayer == null ? null : sFullscreenPlayer.get();
        if (player == null || !player.isIfCurrentIsFullscreen()) {
            return false;
        }
        player.backFromFull(context);
        return true;
    }
}
