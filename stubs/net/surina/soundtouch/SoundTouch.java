/*
 * Stand-in for the SoundTouch JNI wrapper: processFile hands the work to Debian's soundstretch.
 */
package net.surina.soundtouch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public final class SoundTouch {

    private static String errorString = "";

    private float tempo = 1f;
    private float pitchSemiTones;

    /** 1.0 is the original speed, 1.5 is 50 % faster. */
    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    /** Gives 0 on success, else non-zero, with getErrorString() saying why. */
    public int processFile(String inputFile, String outputFile) {
        try {
            // The SoundTouch wrapper works through native code, but this stub runs an external
            // soundstretch program, so it gives -1 when that program is missing; a tempo of 1.5
            // becomes -tempo=50.00.
            Process process = new ProcessBuilder("soundstretch", inputFile, outputFile,
                    String.format(Locale.ROOT, "-tempo=%.2f", (tempo - 1f) * 100f),
                    String.format(Locale.ROOT, "-pitch=%.2f", pitchSemiTones))
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                errorString = "soundstretch exited with " + exitCode + ": " + output;
            }
            return exitCode;
        } catch (IOException e) {
            errorString = e.toString();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            errorString = e.toString();
        }
        return -1;
    }

    public static String getErrorString() {
        return errorString;
    }
}
