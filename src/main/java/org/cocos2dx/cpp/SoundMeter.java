package org.cocos2dx.cpp;

import android.media.AudioRecord;

/** The microphone's loudness while the character listens. */
public class SoundMeter {

    /**
     * The peak sample over this is the amplitude: over 3.0, a peak above 3000 and so above the
     * recorder's threshold of 2900, someone speaks.
     */
    private static final double DIVISOR = 1000.0;

    private final short[] buffer = new short[WavAudioRecorder.SAMPLE_RATE / 10];
    private AudioRecord audioRecord;

    public void start() {
        audioRecord = WavAudioRecorder.openMicrophone();
        audioRecord.startRecording();
    }

    /** The loudness of what has come in since the last call. */
    public double getAmplitude() {
        int count = audioRecord.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
        return WavAudioRecorder.peak(buffer, count) / DIVISOR;
    }

    public void stop() {
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }
}
