// Stand-in for the video compressor (com.vincent.videocompressor.VideoController): re-encodes a video with Android's
// MediaCodec into an H.264 MP4 whose shorter side is at most 720 pixels, at 6000 / quality kbit/s (quality 4 gives
// 1500), keeping the audio track as it is (MediaExtractor / MediaMuxer). Where the device's codecs can't do that, the
// tracks are copied unchanged into the new file instead. convertVideo runs in the calling thread and reports the
// progress (0-100) and the outcome to its listener.
package com.vincent.videocompressor;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoController {

    public interface CompressProgressListener {
        void onProgress(float percent);

        void onCompressStatus(boolean isSuccess);
    }

    private static final long TIMEOUT_US = 10000;
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    private static volatile VideoController sInstance;

    public static VideoController getInstance() {
        if (sInstance == null) {
            synchronized (VideoController.class) {
                if (sInstance == null) {
                    sInstance = new VideoController();
                }
            }
        }
        return sInstance;
    }

    /** Writes the smaller copy of sourcePath to destinationPath; true when it was written. */
    public boolean convertVideo(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) {
        File destination = new File(destinationPath);
        if (destination.getParentFile() != null) {
            destination.getParentFile().mkdirs();
        }
        boolean success;
        try {
            success = transcode(sourcePath, destinationPath, Math.max(1, quality), listener);
        } catch (Exception | LinkageError e) {
            success = false;
        }
        if (!success) {
            try {
                success = copyTracks(sourcePath, destinationPath, listener);
            } catch (Exception e) {
                success = false;
            }
        }
        if (!success) {
            destination.delete();
        }
        if (listener != null) {
            listener.onCompressStatus(success);
        }
        return success;
    }

    private static int[] findTracks(MediaExtractor extractor) {
        int[] tracks = {-1, -1};
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/") && tracks[0] < 0) {
                tracks[0] = i;
            } else if (mime != null && mime.startsWith("audio/") && tracks[1] < 0) {
                tracks[1] = i;
            }
        }
        return tracks;
    }

    private static void report(CompressProgressListener listener, long timeUs, long durationUs) {
        if (listener != null && durationUs > 0) {
            listener.onProgress(Math.max(0f, Math.min(100f, timeUs * 100f / durationUs)));
        }
    }

    /** Copies the audio samples of the source into the muxer's audio track. */
    private static void copyAudio(String sourcePath, int audioTrack, MediaMuxer muxer, int muxerTrack) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(sourcePath);
            extractor.selectTrack(audioTrack);
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(muxerTrack, buffer, info);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
    }

    private boolean transcode(String sourcePath, String destinationPath, int quality, CompressProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            int[] tracks = findTracks(extractor);
            if (tracks[0] < 0) {
                return false;
            }
            MediaFormat inputFormat = extractor.getTrackFormat(tracks[0]);
            MediaFormat audioFormat = tracks[1] >= 0 ? extractor.getTrackFormat(tracks[1]) : null;
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            long durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            float scale = Math.min(1f, VideoCustom.MAX_SHORT_SIDE / (float) Math.min(width, height));
            int outWidth = Math.max(16, Math.round(width * scale / 16f) * 16);
            int outHeight = Math.max(16, Math.round(height * scale / 16f) * 16);

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, outWidth, outHeight);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 6000 * 1000 / quality);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 25);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, null, null, 0);
            decoder.start();
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (inputFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(inputFormat.getInteger("rotation-degrees"));
            }

            extractor.selectTrack(tracks[0]);
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            int[] muxerTracks = {-1, -1};
            boolean inputDone = false;
            boolean decoderDone = false;
            boolean[] encoderDone = {false};
            while (!encoderDone[0]) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    if (index >= 0) {
                        boolean end = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        int encoderIndex = -1;
                        if (decoded.size > 0 || end) {
                            while ((encoderIndex = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                                drainEncoder(encoder, muxer, muxerTracks, audioFormat, encoderDone);
                            }
                        }
                        if (decoded.size > 0) {
                            Image frame = decoder.getOutputImage(index);
                            Image input = encoder.getInputImage(encoderIndex);
                            if (frame == null || input == null) {
                                return false;
                            }
                            scaleFrame(frame, input);
                            encoder.queueInputBuffer(encoderIndex, 0, outWidth * outHeight * 3 / 2, decoded.presentationTimeUs,
                                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            report(listener, decoded.presentationTimeUs, durationUs);
                        } else if (end) {
                            encoder.queueInputBuffer(encoderIndex, 0, 0, decoded.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                        decoder.releaseOutputBuffer(index, false);
                        decoderDone = end;
                    }
                }
                drainEncoder(encoder, muxer, muxerTracks, audioFormat, encoderDone);
            }
            if (muxerTracks[0] < 0) {
                return false;
            }
            if (muxerTracks[1] >= 0) {
                copyAudio(sourcePath, tracks[1], muxer, muxerTracks[1]);
            }
            muxer.stop();
            report(listener, durationUs, durationUs);
            return true;
        } finally {
            extractor.release();
            release(decoder);
            release(encoder);
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // an unfinished file is deleted by convertVideo
                }
            }
        }
    }

    private static void release(MediaCodec codec) {
        if (codec != null) {
            try {
                codec.stop();
            } catch (RuntimeException ignored) {
                // not started
            }
            codec.release();
        }
    }

    /** Writes what the encoder has ready; the muxer starts when the encoder's format is known. */
    private static void drainEncoder(MediaCodec encoder, MediaMuxer muxer, int[] muxerTracks, MediaFormat audioFormat, boolean[] done) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = encoder.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxerTracks[0] = muxer.addTrack(encoder.getOutputFormat());
                if (audioFormat != null) {
                    muxerTracks[1] = muxer.addTrack(audioFormat);
                }
                muxer.start();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerTracks[0] >= 0) {
                    muxer.writeSampleData(muxerTracks[0], encoder.getOutputBuffer(index), info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    done[0] = true;
                    return;
                }
            } else {
                return;
            }
        }
    }

    /** Scales a YUV 4:2:0 frame into the encoder's input image, plane by plane (nearest pixel). */
    private static void scaleFrame(Image source, Image target) {
        android.graphics.Rect crop = source.getCropRect();
        for (int p = 0; p < 3; p++) {
            int shift = p == 0 ? 0 : 1;
            Image.Plane from = source.getPlanes()[p];
            Image.Plane to = target.getPlanes()[p];
            ByteBuffer in = from.getBuffer();
            ByteBuffer out = to.getBuffer();
            int inLeft = crop.left >> shift;
            int inTop = crop.top >> shift;
            int inWidth = crop.width() >> shift;
            int inHeight = crop.height() >> shift;
            int outWidth = target.getWidth() >> shift;
            int outHeight = target.getHeight() >> shift;
            int inRowStride = from.getRowStride();
            int inPixelStride = from.getPixelStride();
            int outRowStride = to.getRowStride();
            int outPixelStride = to.getPixelStride();
            byte[] row = new byte[inRowStride];
            byte[] line = new byte[(outWidth - 1) * outPixelStride + 1];
            for (int y = 0; y < outHeight; y++) {
                int sourceRow = (inTop + y * inHeight / outHeight) * inRowStride;
                in.position(sourceRow);
                in.get(row, 0, Math.min(inRowStride, in.remaining()));
                for (int x = 0; x < outWidth; x++) {
                    line[x * outPixelStride] = row[(inLeft + x * inWidth / outWidth) * inPixelStride];
                }
                int position = y * outRowStride;
                if (outPixelStride == 1) {
                    out.position(position);
                    out.put(line, 0, Math.min(line.length, out.remaining()));
                } else {
                    // Interleaved chroma: write only this plane's bytes, the others belong to the next plane.
                    for (int x = 0; x < outWidth && position + x * outPixelStride < out.limit(); x++) {
                        out.put(position + x * outPixelStride, line[x * outPixelStride]);
                    }
                }
            }
        }
    }

    /** Copies the video and audio tracks unchanged into a new MP4 file. */
    private boolean copyTracks(String sourcePath, String destinationPath, CompressProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(sourcePath);
            int[] tracks = findTracks(extractor);
            if (tracks[0] < 0) {
                return false;
            }
            muxer = new MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat videoFormat = extractor.getTrackFormat(tracks[0]);
            long durationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION) ? videoFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            if (videoFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(videoFormat.getInteger("rotation-degrees"));
            }
            int videoTrack = muxer.addTrack(videoFormat);
            int audioTrack = tracks[1] >= 0 ? muxer.addTrack(extractor.getTrackFormat(tracks[1])) : -1;
            muxer.start();
            extractor.selectTrack(tracks[0]);
            ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, extractor.getSampleTime(),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(videoTrack, buffer, info);
                report(listener, info.presentationTimeUs, durationUs);
                extractor.advance();
            }
            if (audioTrack >= 0) {
                copyAudio(sourcePath, tracks[1], muxer, audioTrack);
            }
            muxer.stop();
            report(listener, durationUs, durationUs);
            return true;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException ignored) {
                    // an unfinished file is deleted by convertVideo
                }
            }
        }
    }
}
