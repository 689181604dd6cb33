// Stand-in for the video compressor (com.vincent.videocompressor.VideoCustom): tells from a video's metadata
// (Android's MediaMetadataRetriever) whether it is larger than VideoController makes it: a shorter side over 720
// pixels or a bit rate over 1500 kbit/s. A file without that metadata needs no compression.
package com.vincent.videocompressor;

import android.media.MediaMetadataRetriever;

public class VideoCustom {

    static final int MAX_SHORT_SIDE = 720;
    static final int MAX_BIT_RATE = 1500 * 1000;

    public static boolean maxP720Bite1500(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int bitRate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return Math.min(width, height) > MAX_SHORT_SIDE || bitRate > MAX_BIT_RATE;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
