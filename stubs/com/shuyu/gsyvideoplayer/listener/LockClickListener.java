// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.listener.LockClickListener): told when the fullscreen lock button locks
// (true) or unlocks the player's controls.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
