// Stand-in for the camera SDK's audio frame queue (vendor SDK): a bounded queue; add copies a frame in
// (IllegalStateException when full), take waits for the next frame and hands it to onTake.
package com.rallaria.util;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;

public abstract class ECAudioFrameQueue {
    private static final class Frame {
        final byte[] data;
        final int streamType, mediaIndex;
        final long timestamp;

        Frame(byte[] data, int streamType, long timestamp, int mediaIndex) {
            this.data = data;
            this.streamType = streamType;
            this.timestamp = timestamp;
            this.mediaIndex = mediaIndex;
        }
    }

    private final ArrayBlockingQueue<Frame> frames;

    public ECAudioFrameQueue(int capacity) {
        frames = new ArrayBlockingQueue<>(capacity);
    }

    public void add(byte[] data, int length, int streamType, long timestamp, int mediaIndex) {
        frames.add(new Frame(Arrays.copyOf(data, length), streamType, timestamp, mediaIndex));
    }

    public boolean take() throws InterruptedException {
        Frame f = frames.take();
        return onTake(f.data, f.data.length, f.streamType, f.timestamp, f.mediaIndex);
    }

    public abstract boolean onTake(byte[] data, int length, int streamType, long timestamp, int mediaIndex);
}
