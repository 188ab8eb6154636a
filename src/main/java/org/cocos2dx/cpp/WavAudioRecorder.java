/*
 * Captures 44.1 kHz, 16-bit mono microphone audio into a WAV file, with calls in the order
 * setOutputFile, prepare, start, release. prepare empties the file and reserves a zeroed 44-byte
 * header. start launches a thread that keeps reading buffers, writing them little-endian and
 * storing each buffer's peak for getAmplitude. release stops that thread and writes the real
 * header once the data length is known. SoundMeter reuses openMicrophone and peak.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Records 16-bit mono PCM from the microphone into a WAV file on a background thread. */
public class WavAudioRecorder {

    static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    /**
     * Holds 4410 samples, a tenth of a second at 44100 Hz, and is used only by the recording
     * thread.
     */
    private final short[] buffer = new short[SAMPLE_RATE / 10];
    private String outputFile;
    private AudioRecord audioRecord;
    private RandomAccessFile out;
    private Thread thread;
    private volatile boolean recording;
    private volatile int amplitude;

    /**
     * Returns a new recorder on each call, not a shared one.
     */
    public static WavAudioRecorder getInstanse() {
        return new WavAudioRecorder();
    }

    @SuppressLint("MissingPermission")
    static AudioRecord openMicrophone() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The device minimum is raised to at least 8820 bytes (SAMPLE_RATE / 5), which at two
        // bytes a sample holds the same 0.1 s as the read buffer.
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE / 5));
    }

    /** The loudest of the first count samples. */
    static int peak(short[] samples, int count) {
        int max = 0;
        for (int i = 0; i < count; i++) {
            // The short is widened to int before Math.abs, so -32768 gives 32768 instead of
            // overflowing; a count of zero or less returns 0.
            max = Math.max(max, Math.abs(samples[i]));
        }
        return max;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void prepare() {
        try {
            out = new RandomAccessFile(outputFile, "rw");
            out.setLength(0);
            // This is a placeholder for the header, which writeHeader overwrites in release; if
            // opening fails, audioRecord stays null and start does nothing.
            out.write(new byte[HEADER_SIZE]);
            audioRecord = openMicrophone();
        } catch (IOException e) {
            Log.e("WavAudioRecorder", "cannot open " + outputFile, e);
        }
    }

    public void start() {
        if (audioRecord == null) {
            return;
        }
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "WavAudioRecorder");
        thread.start();
    }

    private void record() {
        byte[] bytes = new byte[buffer.length * 2];
        try {
            while (recording) {
                // This read blocks; a negative count is an error code and ends the loop.
                int count = audioRecord.read(buffer, 0, buffer.length);
                if (count < 0) {
                    break;
                }
                amplitude = peak(buffer, count);
                for (int i = 0; i < count; i++) {
                    // WAV samples are little-endian: low byte first, then high byte.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, count * 2);
            }
        } catch (IOException e) {
            Log.e("WavAudioRecorder", "cannot write " + outputFile, e);
        }
    }

    /** The peak sample of the latest buffer. */
    public int getAmplitude() {
        return amplitude;
    }

    /** Stops recording and completes the WAV file; it is whole when this returns. */
    public void release() {
        if (thread == null) {
            return;
        }
        recording = false;
        try {
            // Waiting for the thread before stopping the recorder keeps a read or file write from
            // overlapping the stop, release and header write.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        audioRecord.stop();
        audioRecord.release();
        try {
            // The data length is whatever follows the 44-byte header; for example, one second of
            // audio gives 88200 bytes.
            writeHeader((int) out.length() - HEADER_SIZE);
            out.close();
        } catch (IOException e) {
            Log.e("WavAudioRecorder", "cannot complete " + outputFile, e);
        }
    }

    private void writeHeader(int dataSize) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so every number is byte-reversed for RIFF; the chunk
        // size is the file size minus its first 8 bytes, that is 36 + dataSize.
        out.writeInt(Integer.reverseBytes(36 + dataSize));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then one channel.
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate 88200 (44100 samples of 2 bytes each), then block align 2 and 16 bits per
        // sample.
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataSize));
    }
}
