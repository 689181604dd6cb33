// Stand-in for Vitamio (io.vov.vitamio.Vitamio): Vitamio unpacked its native decoders before first use. The stand-in
// plays through Android's own MediaPlayer, which needs nothing unpacked, so it is ready at once.
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return context != null;
    }
}
