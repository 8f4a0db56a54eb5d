// Stand-in for the sound-wave encoder library's player listener (native library); see VoicePlayer.
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
