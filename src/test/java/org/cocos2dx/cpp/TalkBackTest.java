/*
 * Exercises AppActivity's talk-back loop under Robolectric. A fake microphone feeds a tone or
 * silence, and the main test checks four things: a loud stretch is saved as a WAV file, processed
 * into a second file about two-thirds as long, handed to a media player, and then listening starts
 * again. Other tests drive the microphone permission request and its rationale dialog, and the
 * pause and resume hooks. AppActivity's state lives in static fields that outlive each test, so
 * the @After method resets them.
 */
package org.cocos2dx.cpp;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.cocos2dx.lib.AISMultiLanguage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TalkBackTest {

    /** The microphone: a 440 Hz tone while loud, else silence; blocking reads come at ten times real time. */
    static volatile boolean loud;
    /**
     * Sample index for blocking reads, carried across calls so one recording sees a continuous
     * tone; reset to 0 before a recording so its samples can be matched from tone(0) onward.
     */
    static int fed;

    static short tone(int n) {
        // Sample n of a 440 Hz sine at 44100 samples per second with amplitude 10000; n = 25 gives
        // 10000 * sin(1.5672) ≈ 9999.9, which the cast truncates to 9999.
        return (short) (10000 * Math.sin(2 * Math.PI * 440 * n / 44100));
    }

    static void feedMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    // Blocking reads advance the shared counter, while non-blocking reads restart
                    // at index 0 on each call and so return the same slice every time; silence is
                    // all zeros.
                    data[offset + i] = loud ? tone(isBlocking ? fed++ : i) : 0;
                }
                if (isBlocking) {
                    try {
                        // The 10 ms sleep per blocking read paces the fake input in real time,
                        // which is why the tests also wait with Thread.sleep rather than only
                        // idling the looper.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so whoever is reading the microphone can
                        // still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                return size;
            }
        });
    }

    static ActivityController<AppActivity> startWithMicrophone() {
        ActivityController<AppActivity> controller = TestSupport.start();
        // The permission is granted on the shadow application before askpermission runs, so the
        // assertion below expects it to be granted at once, with no request to answer.
        shadowOf(controller.get().getApplication()).grantPermissions(RECORD_AUDIO);
        AppActivity.askpermission();
        assertTrue(AppActivity.micPermissionGranted);
        feedMicrophone();
        return controller;
    }

    @After
    public void stop() {
        // Stops listening and clears static flags, so the next test starts silent and without
        // permission.
        AppActivity.stopListnening();
        AppActivity.micPermissionGranted = false;
        loud = false;
    }

    static ByteBuffer wav(String path) throws Exception {
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4));
        assertEquals("WAVE", new String(wav.array(), 8, 4));
        return wav;
    }

    @Test
    public void loudSoundIsRecordedChangedPlayedAndListeningStartsAgain() throws Exception {
        startWithMicrophone();
        // Registers a 1000 ms duration for the output file so ShadowMediaPlayer accepts it as a
        // data source and can later complete playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppActivity.editOutputFile), new ShadowMediaPlayer.MediaInfo(1000, 0));
        fed = 0;
        loud = true;
        // The sound stays loud for about 300 ms of real time and then falls silent; idleUntil then
        // runs the looper until a player exists.
        AppActivity.startListening();
        TestSupport.idle(100);
        assertTrue(AppActivity.recordestarted);
        Thread.sleep(200);
        TestSupport.idle(100);
        loud = false;
        Thread.sleep(50);
        TestSupport.idleUntil(() -> AppActivity.mediaPlayer != null);

        ByteBuffer recorded = wav(AppActivity.editSourceFile);
        // A canonical 44-byte WAV header holds the data length in bytes 40 to 43, which must equal
        // the file size minus the header.
        assertEquals(recorded.capacity() - 44, recorded.getInt(40));
        // Bytes 24 to 27 hold the sample rate.
        assertEquals(44100, recorded.getInt(24));
        // The first 4410 samples, 0.1 s at 44100 Hz, must equal the tone from index 0, so the
        // recording starts with the first loud read and keeps no silence before it.
        for (int n = 0; n < 4410; n++) {
            assertEquals(tone(n), recorded.getShort(44 + 2 * n));
        }
        // Recorded length over output length. For example, 88200 recorded data bytes against 58800
        // output bytes gives 1.5, inside the 0.15 tolerance.
        double ratio = (double) (recorded.capacity() - 44) / (wav(AppActivity.editOutputFile).capacity() - 44);
        assertEquals(1.5, ratio, 0.15);

        // Firing the prepared listener makes the player ready; the 1100 ms idle then passes the
        // registered 1000 ms duration so completion runs.
        shadowOf(AppActivity.mediaPlayer).invokePreparedListener();
        TestSupport.idle(1100);
        assertNull(AppActivity.mediaPlayer);
        assertTrue(AppActivity.listening);
        assertNotNull(AppActivity.soundMeter);

        // a second recording that is already quiet at its first poll stops too
        loud = true;
        // Listening is already back on, so no startListening call is made; fed is not reset,
        // because no sample checks follow.
        TestSupport.idle(100);
        assertTrue(AppActivity.recordestarted);
        loud = false;
        Thread.sleep(50);
        TestSupport.idleUntil(() -> AppActivity.mediaPlayer != null);
    }

    /** The system's answer to the permission request that the activity made with this code. */
    static void answer(AppActivity activity, int code, int result) {
        // Robolectric models a permission request as an activity started for result. Replying with
        // the permission names and a result array drives the activity's permission callback.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void microphonePermissionGrantedOrRefusedOnRequestWithTheRationaleFirst() {
        AppActivity activity = TestSupport.start().get();

        AppActivity.askpermission();
        answer(activity, 5, PERMISSION_GRANTED);
        assertTrue(AppActivity.micPermissionGranted);

        AppActivity.askpermission();
        answer(activity, 5, PERMISSION_DENIED);
        assertFalse(AppActivity.micPermissionGranted);

        // With the rationale flag set, askpermission shows a dialog instead of requesting at once,
        // as the null check below shows. The request comes only from the positive button.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        AppActivity.askpermission();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AISMultiLanguage.getInstance(activity).getStorageRationaleMessage(), shadowOf(rationale).getMessage());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-thread work that the click queued before the request is looked up.
        TestSupport.idle(10);
        answer(activity, 5, PERMISSION_GRANTED);
        assertTrue(AppActivity.micPermissionGranted);
    }

    @Test
    public void pauseStopsListeningAndResumeStartsItAgain() {
        ActivityController<AppActivity> controller = startWithMicrophone();
        AppActivity.startListening();
        assertTrue(AppActivity.listening);

        // Pause must clear both the listening flag and the sound meter, and resume must restore
        // both.
        controller.pause();
        assertFalse(AppActivity.listening);
        assertNull(AppActivity.soundMeter);

        controller.resume();
        assertTrue(AppActivity.listening);
        assertNotNull(AppActivity.soundMeter);
    }
}
