// Stand-in for the sound-wave encoder library's player (native library): plays tone symbols (see
// DataEncoder) as 50 ms sine tones of the given frequencies on its own thread, then tells the listener.
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class VoicePlayer {
    private static final int TONE_MS = 50;
    private final int sampleRate;
    private int[] freqs = new int[0];
    private VoicePlayerListener listener;
    private Thread player;

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    /** Plays the symbols times times, each pass followed by intervalMs of silence; stop() cuts it short. */
    public synchronized void play(byte[] symbols, int times, int intervalMs) {
        stop();
        player = new Thread(() -> {
            if (listener != null) {
                listener.onPlayStart(this);
            }
            short[] pcm = tones(symbols);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, pcm.length * 2, AudioTrack.MODE_STREAM);
            try {
                track.play();
                for (int i = 0; i < times; i++) {
                    track.write(pcm, 0, pcm.length);
                    Thread.sleep(intervalMs);
                }
            } catch (InterruptedException stopped) {
                return;
            } finally {
                track.release();
            }
            synchronized (this) {
                if (player != Thread.currentThread()) {
                    return;
                }
                player = null;
            }
            if (listener != null) {
                listener.onPlayEnd(this);
            }
        }, "VoicePlayer");
        player.setDaemon(true);
        player.start();
    }

    private short[] tones(byte[] symbols) {
        int perTone = sampleRate * TONE_MS / 1000;
        short[] pcm = new short[symbols.length * perTone];
        for (int s = 0; s < symbols.length; s++) {
            double step = 2 * Math.PI * freqs[symbols[s] % freqs.length] / sampleRate;
            for (int i = 0; i < perTone; i++) {
                pcm[s * perTone + i] = (short) (Math.sin(step * i) * 12000);
            }
        }
        return pcm;
    }

    public synchronized void stop() {
        if (player != null) {
            player.interrupt();
            player = null;
        }
    }

    public synchronized boolean isStopped() {
        return player == null;
    }
}
