/*
 * Runs the talking game's Android activity: it listens to the microphone, records what the player
 * says, replays it pitch-shifted, and reports each stage to the native game through the
 * TalkingEvent callbacks. Startup can first copy a bundled zip into the cache and extract it, then
 * calls initialize to set up ads, the promo dialog and the audio file paths. The voice cycle runs
 * on static state shared by Handler runnables that poll every 100 ms. startListening starts
 * getamp, which watches a SoundMeter until the level passes 3.0 and then calls startRecord.
 * startRecordRunnable keeps the WAV recording going until one second after the last loud sample,
 * and stopRecRunnable then runs ProcessAudio, whose playback completion calls startListening
 * again. DownloadFileFromURL fetches named videos into the files directory and reports success to
 * native code.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.aispermission.PermissionUtils;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameimax.dialog.AISNewDialog2;
import com.gameimax.dialog.MorePagerAdapter2;
import com.kingcellapps.mytalkingbabychoco.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.surina.soundtouch.SoundTouch;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AISGeneral;
import org.cocos2dx.lib.AISMultiLanguage;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxActivityOld;
import org.cocos2dx.lib.Cocos2dxGoogleAnalytics;

public class AppActivity extends AISActivity {

    /**
     * Native hooks resolved from the cocos2dcpp library. This one is called from onPause and when
     * playback completes; the others fire when recording starts (StartTalking), when it stops
     * (EndTalking) and when playback begins (PlayTalking).
     */
    public static native void TalkingEventPlayEndedTalking();

    public static native void TalkingEventStartTalking();

    public static native void TalkingEventEndTalking();

    public static native void TalkingEventPlayTalking();
    /**
     * An AsyncTask instance can execute only once, so each of its finishing callbacks replaces
     * this field with a fresh task before the next download.
     */
    public static DownloadFileFromURL downloadFileFromURL;
    /**
     * True while the WAV recorder is capturing; it stops getamp from rescheduling itself and keeps
     * startRecordRunnable polling.
     */
    public static boolean recordestarted;
    public static MediaPlayer mediaPlayer;
    public static SoundMeter soundMeter;
    /**
     * Set only by the askpermission callback; startListening and stopListnening return at once
     * while it is false.
     */
    public static boolean micPermissionGranted;
    public static boolean talking;
    /**
     * True from the moment a SoundMeter is started until stopListnening or playback completion
     * clears it; it stops startListening from creating a second meter.
     */
    public static boolean listening = false;
    /**
     * Carries "was listening" from onPause to onResume, because stopListnening clears listening
     * itself.
     */
    public static boolean isListening;
    /**
     * Holds the pending stopRecRunnable; null means no stop is scheduled yet for the current
     * recording.
     */
    static Handler stopRecording;
    /**
     * Read by onPreExecute to choose the dialog message, so it must be set before the task
     * executes.
     */
    static String nameOfVideo;
    static int total;
    static int lengthOfFile;
    /**
     * Base URLs that the requested file name is appended to; doInBackground uses the second one
     * only when AISGeneral.isAisStoreInstalled returns true.
     */
    static String LiveURL = "http://www.videos.example/images/Video/Talkingjackcat/";
    static String LocalURL = "http://192.168.10.11:8989/images/VideoAndAudio/Talkingjackcat/";
    /**
     * Schedules the getamp polling loop.
     */
    static Handler handler = new Handler();
    /**
     * Raw recording path and pitch-shifted output path, both assigned in furtherProcess.
     */
    static String editSourceFile;
    static String editOutputFile;
    /**
     * WAV amplitude above which a sample counts as speech and pushes the end of recording back by
     * one second.
     */
    private static int mThreshold = 2900;
    private static WavAudioRecorder mRecorder;
    private static File saveDirectory;
    /**
     * Schedules the startRecordRunnable polling loop.
     */
    private static Handler mHandler = new Handler();
    /**
     * Polling interval in milliseconds for both amplitude loops.
     */
    private static final int DELAY = 100;

    // load cpp lib
    static {
        // Loaded in the static initializer so the native methods above are bound before anything
        // calls them.
        System.loadLibrary("cocos2dcpp");
    }


    /**
     * Asks for storage permission, then on the UI thread either shows a toast when offline or
     * records the name and runs the shared download task with it.
     */
    public static void downloadVideoFromURL(final String name) {
        PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.WRITE_EXTERNAL_STORAGE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener()
        {
            @Override
            public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
                // Results for other permission codes are ignored.
                if (responsePermission != PermissionUtils.WRITE_EXTERNAL_STORAGE) {

                    return;
                }
                if (isPermissionGranted) {

                    Log.e("Video URL", "-->" + name);
                    Cocos2dxActivity.me.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!isInternetConnected()) {
                                Cocos2dxActivity.me.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Cocos2dxActivity.me, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // nameOfVideo is stored before execute because onPreExecute runs
                                // first and reads it.
                                nameOfVideo = name;
                                downloadFileFromURL.execute(name);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Cached zip path and its extraction folder, filled in by the delayed startup runnable.
     */
    String sourceFile;
    String destFolder;
    /**
     * Screen size in pixels, used by AISDialogTask to size and pad the more-games pager.
     */
    int screenHeight;
    int screenWidth;
    /**
     * Written by the download task's doInBackground and passed to native code on success.
     */
    String filename = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inherited static activity is set first because askpermission and AISDialogTask read
        // it.
        activity = this;
        // The pixel array's entries are swapped by orientation: in landscape index 0 becomes the
        // height and index 1 the width, and in portrait the reverse.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenHeight = new AISCommon(activity).getScreenSizeInPixels()[0];
        } else {
            this.screenHeight = new AISCommon(activity).getScreenSizeInPixels()[1];
        }

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.screenWidth = new AISCommon(activity).getScreenSizeInPixels()[1];
        } else {
            this.screenWidth = new AISCommon(activity).getScreenSizeInPixels()[0];
        }
        // Called before super.onCreate; it does nothing unless microphone permission was already
        // recorded in the static flag.
        startListening();


        // USE_OBB is set to false in both branches, so the store value does not change it here.
        myStore = Constants.STORE;
        if (myStore.equals("2")) {
            //if using zip file as obb then true if normal mounting then false
            AndroidJNI.USE_OBB = false;
        } else {
            //if using mounting then true if normal mounting then false
            AndroidJNI.USE_OBB = false;
        }

        Config.init();
        isSuppoertedAllLanguages = true;
        super.onCreate(savedInstanceState);


        // The zip path waits 3000 ms, then copies, checks and extracts on the thread that ran
        // onCreate; without a zip, initialize runs immediately.
        if (AISCommon.needToUseZip) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Source is the zip file copied from the assets
                    sourceFile = getCacheDir() + "/encrypted.zip";
                    // Destination is the folder the zip gets extracted to
                    destFolder = me.getCacheDir().toString();

                    //check whether the zip file is already in the cache directory
                    File file = new File(getCacheDir() + "/encrypted.zip");
                    // The copy from assets is skipped when the cached zip is already there from an
                    // earlier launch.
                    if (file.exists()) {
                        Log.e("zipfile", "exists");
                    } else {
                        Log.e("zipfile", "not exists");
                        //copy zip file from the assets folder to the cache directory
                        AssetManager assetManager = getAssets();
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            in = assetManager.open("encrypted.zip");
                            File outFile = new File(getCacheDir() + "/encrypted.zip");
                            out = new FileOutputStream(outFile);

                            // Copies in 4 KB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = in.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                            out.close();
                            in.close();
                            Log.e("copied", "true");
                            Log.e("Source File %s", sourceFile);
                            Log.e("Dest File %s", destFolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A partly copied zip is deleted so the next launch copies it again
                            // instead of trusting the exists check.
                            new File(sourceFile).delete();
                        } finally {
                            // Closes the streams again for the path where an exception skipped the
                            // closes inside try.
                            try {
                                if (out != null)
                                    out.close();
                                if (in != null)
                                    in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    //check all content of zip file exist or not
                    try {
                        // Walks the zip's entries and stops at the first one missing from
                        // destFolder; with three entries and the second missing, isExist becomes
                        // false and the zip is extracted again.
                        ZipFile zipFile = new ZipFile(new File(getCacheDir() + "/encrypted.zip"));
                        List list = zipFile.getFileHeaders();
                        Log.e("listsize", "" + list.size());
                        boolean isExist = true;
                        for (int k = 0; k < list.size(); k++) {
                            FileHeader fileHeader = (FileHeader) list.get(k);
                            String filename = fileHeader.getFileName();
                            File file1 = new File(destFolder + "/" + filename);
                            if (!file1.exists()) {
                                isExist = false;
                                break;
                            }
                        }
                        //if all file exist no need to extract zip otherwise call AsynTask for extracting zip
                        if (isExist) {
                            Log.e("file exists", "true");
                            initialize("");
                            AndroidJNI.getMountFilePath(destFolder);

                        } else {
                            Log.e("file exists", "false");
                            // Extraction runs asynchronously, so initialize is deferred to its
                            // completion listener.
                            AsyncExtractor mAsyncExtractor = new AsyncExtractor(sourceFile, destFolder, activity);
                            mAsyncExtractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                                @Override
                                public void onComplete() {
                                    initialize("");
                                    AndroidJNI.getMountFilePath(destFolder);
                                }
                            });
                            mAsyncExtractor.execute();

                        }
                    } catch (ZipException e) {
                        e.printStackTrace();
                        // An unreadable zip still starts the app, but no mount folder is passed to
                        // native code on this path.
                        initialize("");
                    }
                }
            }, 3000);
        } else {
            initialize("");
        }
    }

    /**
     * Shared startup once assets are ready: phone-state listening, ads and paths, analytics, and
     * the file path handed to native code only when no zip is used.
     */
    void initialize(String filePath) {
        Log.e("Vk ", " Process Complete Vk");
        listenPhoneState();
        furtherProcess();

        Cocos2dxGoogleAnalytics.init(me);

        if (!AISCommon.needToUseZip)
        {
            //set file path in c++ through jni
            AndroidJNI.getMountFilePath(filePath);
        }

    }

    /**
     * Sets the billing key, interstitial ids and more-button position, then, for every store
     * except "7", starts the promo dialog task and the AdMob banner 3000 ms later. It also creates
     * the first download task and sets the two WAV paths, which the recording cycle needs before
     * it can run.
     */
    void furtherProcess() {

        /* Base64 key ,appid , admob id should be set for each project */
        setupPlayInApp(getString(R.string.base64_encoded_key));

        /* id should be set for each project */
        setInterstitialId(getString(R.string.intersttial_id));
        setInmobiInterstitialId(getString(R.string.inmobi_interstitial_id));

        /* More button position should be set for each project */
        setMoreGravity(Gravity.TOP, Gravity.RIGHT);

        if (!myStore.equalsIgnoreCase("7")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AISDialogTask().execute(Cocos2dxActivityOld.myStore);
                    setupAdmob(Gravity.BOTTOM, getString(R.string.admob_id));
                }
            }, 3000);
        }

        downloadFileFromURL = new DownloadFileFromURL();

        editSourceFile = this.getFilesDir() + "/test.wav";
        editOutputFile = this.getFilesDir() + "/audioPlayTest.WAV";

    }


    /**
     * Sets the music stream volume to 0, with flags 0 so no volume UI appears, and returns the
     * current activity cast to AppActivity, as the other static entry points do.
     */
    public static AppActivity stopSound() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);


        return (AppActivity) me;
    }

    /**
     * Restores the music stream to its maximum volume.
     */
    public static AppActivity startSound() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);


        return (AppActivity) me;
    }

    /**
     * Requests RECORD_AUDIO on the UI thread and stores the answer in micPermissionGranted; it
     * does not start listening, so startListening must be called afterwards.
     */
    public static AppActivity askpermission() {
        Cocos2dxActivity.me.runOnUiThread(new Runnable() {
            public void run() {
                PermissionUtils.requestPermission(activity, PermissionUtils.RECORD_AUDIO, AISMultiLanguage.getInstance(activity).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {
                    @Override
                    public void onPermissionResult(int aisPermission, boolean isPermissionGranted) {

                        micPermissionGranted = isPermissionGranted;
                        Log.e("isPermissionGranted", "isPermissionGranted : " + isPermissionGranted);
                    }
                });
            }
        });
        return (AppActivity) me;
    }

    /**
     * Starts the voice cycle: it creates and starts a SoundMeter, clears recordestarted so getamp
     * keeps rescheduling itself, and posts the first amplitude poll 100 ms later.
     */
    public static AppActivity startListening() {
        Log.e("Record", "Recorde Start Listening Sound meter : " + micPermissionGranted + " : " + listening);
        if (!micPermissionGranted) {
            return (AppActivity) me;
        }
        if (mediaPlayer != null) {
            mediaPlayer = null;
        }
        try {
            Log.e("Recorde", "Recorde Start Listening Sound meter 1");
            // The listening guard stops repeated calls from stacking meters and polling loops.
            if (!listening) {
                soundMeter = new SoundMeter();
                soundMeter.start();
                recordestarted = false;
                listening = true;
                handler.postDelayed(getamp, DELAY);
            }
        } catch (Exception e) {
            Log.e("REcorde", "Recorde Start Listening Exception");
            e.printStackTrace();
        }

        return (AppActivity) me;
    }

    /**
     * Stops every stage of the voice cycle by removing all three pending runnables and then
     * releasing the recorder, meter and player, so nothing fires after listening ends.
     */
    public static AppActivity stopListnening() {
        Log.e("Recorde", "Recorde stopListnening : " + micPermissionGranted);
        if (!micPermissionGranted) {
            return (AppActivity) me;
        }
        if (listening) {

            // Cleared first because getamp only continues while listening is true.
            listening = false;


            if (mHandler != null) {
                mHandler.removeCallbacks(startRecordRunnable);
            }

            if (stopRecording != null) {
                stopRecording.removeCallbacks(stopRecRunnable);
            }

            if (handler != null) {
                handler.removeCallbacks(getamp);
            }

            if (mRecorder != null) {
                mRecorder.release();
            }

            if (soundMeter != null) {
                try {
                    // A failing meter stop is logged, and the reference is still dropped.
                    soundMeter.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                soundMeter = null;
            }
            if (mediaPlayer != null) {
                releaseMediaplayer();

            }
        }
        return (AppActivity) me;
    }

    /**
     * Posts a simple alert with a no-op OK button to the UI thread, so it can be called from any
     * thread.
     */
    public static void ShowMesssagebox() {
        Log.e("message ", "message");
        me.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(me);
                builder1.setTitle("Coming soon");
                builder1.setMessage("asdhlhalsd");
                builder1.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                builder1.show();

            }
        });

    }

    /**
     * These static wrappers forward to the base class's G methods and cast the returned activity.
     */
    public static AppActivity showMore() {
        return (AppActivity) showMoreG();
    }

    public static AppActivity hideMore() {
        return (AppActivity) hideMoreG();
    }

    public static AppActivity getInstance() {

        Log.e("Called", "getInstance");
        // Returns whatever onKeyDownG returns, logging the call first.
        return (AppActivity) onKeyDownG();
    }

    public static AppActivity mainScreenTrue() {

        return (AppActivity) mainScreenTrueG();
    }

    public static AppActivity mainScreenFalse() {

        return (AppActivity) mainScreenFalseG();
    }

    // for multilang
    public static void call_multilang(String var_lang) {
        call_multilangG(var_lang);
    }

    /**
     * Passes false to the base dialog method.
     */
    public AppActivity showAdDialog() {
        return (AppActivity) super.showAdDialogG(false);
    }


    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onStop() {

        super.onStop();

    }

    /**
     * Remembers whether listening was on, stops the cycle, and tells native code that any playback
     * has ended, all before the base pause runs.
     */
    @Override
    protected void onPause() {
        Log.e("Helper pause appactivity", "Helper pause appactivity");

        if (listening) {
            isListening = true;
        }

        stopListnening();
        TalkingEventPlayEndedTalking();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("Helper onResume appactivity", "Helper onResume appactivity");

        // Listening restarts only if it was active at pause; recordestarted is reset so getamp
        // keeps polling again.
        if (isListening) {
            isListening = false;

            recordestarted = false;

            startListening();

        }
        super.onResume();

    }

    /**
     * Returns the static activity field, not the instance this is called on.
     */
    public static AppActivity getAd() {
        return (AppActivity) activity;
    }

    // ad
    @Override
    public void adhide() {

        super.adhide();
    }

    @Override
    public void adshow() {

        super.adshow();
    }

    @Override
    public void adup() {

        super.adup();
    }

    @Override
    public void addown() {

        super.addown();
    }

    @Override
    public void showRectAd() {

        super.showRectAd();
    }

    @Override
    public void hideRectAd() {

        super.hideRectAd();
    }

    /**
     * Exposes the inherited boolean flag as 1 or 0.
     */
    public int isBoxLoaded() {
        return isBoxLoaded ? 1 : 0;
    }

    //check Videos Available or not for a story
    public static boolean checkVideosAvailable(String videoPrefixName, String videoFormate, int NoVideos) {
        boolean isAvailable = true;
        for (int i = 0; i < NoVideos; i++) {
            String videoName = videoPrefixName + (i + 1) + videoFormate;
            File file = new File(Cocos2dxActivity.me.getFilesDir(), videoName);

            if (!file.exists()) {
                isAvailable = false;
                Log.e("videonotavible", "video not avaible");
                return isAvailable;
            }
        }

        return isAvailable;
    }

    /**
     * Builds and shows the alert on the calling thread, unlike ShowMesssagebox, so callers must
     * already be on the UI thread.
     */
    public static void showDialog() {
        Log.e("internetfailed", "internernotconnected");
        AlertDialog.Builder alt = new AlertDialog.Builder(Cocos2dxActivity.me);

        alt.setTitle("Alert");
        alt.setMessage("Please check your Internet connection.");

        alt.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        alt.show();

    }

    /**
     * An inner, non-static task, so it writes the outer activity's filename field and uses its
     * files directory.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;
        TextView tv_progress;
        TextView tv_message;
        SeekBar seekbar;
        String saveLocation;

        /**
         * Runs on the UI thread before the download, showing a non-cancelable progress dialog
         * whose seek bar is disabled so it only displays progress.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Cocos2dxActivity.me);
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setContentView(R.layout.dialog_progress);
            seekbar = pDialog.findViewById(R.id.seekBar);
            seekbar.setMax(100);
            seekbar.setEnabled(false);
            tv_progress = pDialog.findViewById(R.id.tv_Progress);
            tv_message = pDialog.findViewById(R.id.tv_message);

            // Drops the last four characters, so "RainRain.mp4" becomes "RainRain"; names outside
            // this list keep the layout's default message.
            String finalname = nameOfVideo.substring(0, nameOfVideo.length() - 4);
            if (finalname.equals("IncyWincySpider")) {
                tv_message.setText("Downloading Incy Wincy Spider");
            } else if (finalname.equals("Oldmacdonald")) {
                tv_message.setText("Downloading Old MacDonalds");
            } else if (finalname.equals("RainRain")) {
                tv_message.setText("Downloading Rain Rain");
            } else if (finalname.equals("Twinkal")) {
                tv_message.setText("Downloading Twinkle Twinkle");
            }else if (finalname.equals("BaBaBlackSheep")) {
                tv_message.setText("Downloading Ba Ba Black Sheep ");
            }
        }

        @Override
        protected String doInBackground(String... f_url) {

            // The first argument is both the remote file name and the local file name.
            filename = f_url[0];
            Log.e("File name", filename);
            File fdir = new File(getFilesDir(), "");
            {
                fdir.mkdirs();
            }
            saveLocation = fdir.getAbsolutePath() + File.separator + filename;
            Log.e("SAVE LOCATION", "PATH : " + saveLocation);

            int count = 0;
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                String baseURL;

                if (AISGeneral.isAisStoreInstalled(Cocos2dxActivity.me)) {
                    baseURL = LocalURL;
                } else {
                    baseURL = LiveURL;
                }

                // The request URL is the chosen base URL followed by the file name.
                URL url = new URL(baseURL + filename);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                long total = 0;
                int lenghtOfFile = connection.getContentLength();

                // A non-200 response cancels the task, so onCancelled runs instead of
                // onPostExecute and no success is reported.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("HttpURLConnection", "HttpURLConnection Not OK : " + connection.getResponseCode());
                    this.cancel(true);
                    return null;
                }

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(saveLocation);

                byte data[] = new byte[10240];
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The total is a long, so total*100 cannot overflow; for example, 500000 of
                    // 2000000 bytes gives 25. An unknown length of -1 reports 0.
                    int percentage = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                    // publishing the progress....
                    publishProgress("" + percentage);

                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A partly written file is deleted only if the output stream was opened, then the
                // task is cancelled.
                if (output != null)
                    new File(saveLocation).delete();
                this.cancel(true);
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.cancel(true);
                }

                // The connection is closed even after an error or a non-OK response.
                if (connection != null)
                    connection.disconnect();
            }

            // Returns null on success too; onPostExecute reads the filename field rather than this
            // result.
            return null;
        }

		@Override
        protected void onProgressUpdate(String... progress) {
            tv_progress.setText(progress[0] + "%");
            seekbar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("CANCELED", "CANCELED");
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            downloadFileFromURL = new DownloadFileFromURL();
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            downloadFileFromURL = new DownloadFileFromURL();
            Log.e("CANCELED", "CANCELED");
        }

        @Override
        protected void onPostExecute(String file_url) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            downloadFileFromURL = new DownloadFileFromURL();
            downloadVideoSuccess(filename);


        }

    }

    private static native void downloadVideoSuccess(String nameOfVideo);

    /**
     * Reports true when either the mobile or the Wi-Fi network is connected or connecting; other
     * network types are not checked.
     */
    public static boolean isInternetConnected() {
        boolean mobileNetworkConnection = false, wifiNetworkConnection = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) Cocos2dxActivity.me.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            mobileNetworkConnection = true;

        networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            wifiNetworkConnection = true;

        if (mobileNetworkConnection || wifiNetworkConnection)
            return true;
        return false;
    }


    private static boolean downloadFile(String filename, SeekBar seekBar, TextView mProgressBar) {

        total = 0;
        lengthOfFile = 1;

        Log.e("File name", filename);
        saveDirectory = new File(Cocos2dxActivity.me.getFilesDir(), "");

        {
            saveDirectory.mkdirs();
        }
        String saveLocation = saveDirectory.getAbsolutePath() + File.separator + filename;


        int count;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            String baseURL = null;

            URL url = new URL(baseURL + filename);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            lengthOfFile = connection.getContentLength();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpURLConnection", "HttpURLConnection Not OK : " + connection.getResponseCode());
                return false;
            }

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(saveLocation);

            byte data[] = new byte[4096];
            while ((count = input.read(data)) != -1) {
                total += count;

                Cocos2dxActivity.me.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setText(((total * 100) / lengthOfFile) + "%");
                        seekBar.setProgress((total * 100) / lengthOfFile);
                    }
                });


                output.write(data, 0, count);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();
        }
        return false;
    }

    /**
     * Polls the WAV recorder every 100 ms while recording. On the first run, with stopRecording
     * still null, it schedules the stop one second out, and each later sample above mThreshold
     * moves the stop one second further. With start at t=0 and a loud sample at t=0.5 s, recording
     * ends at about 1.5 s.
     */
    public static Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {

            if (mRecorder != null) {
                double amp = mRecorder.getAmplitude();

                Log.e("getAmplitude", "getAmplitude From Recorder" + amp);

                if (stopRecording != null) {

                    if (amp > mThreshold) {
                        stopRecording.removeCallbacks(stopRecRunnable);
                        stopRecording = new Handler();
                        stopRecording.postDelayed(stopRecRunnable, 1000);
                    }

                } else {
                    stopRecording = new Handler();
                    stopRecording.postDelayed(stopRecRunnable, 1000);
                }

                // Only reschedules while recording; stopRecRunnable clears the flag, which ends
                // this loop.
                if (recordestarted) {
                    mHandler.postDelayed(startRecordRunnable, DELAY);
                }
            }

        }
    };

    /**
     * Polls the SoundMeter every 100 ms while listening. The first reading above 3.0 stops and
     * drops the meter before startRecord starts the WAV recorder, so the two never record at the
     * same time.
     */
    public static Runnable getamp = new Runnable() {
        @Override
        public void run() {

            if (soundMeter != null && listening) {
                double amp = soundMeter.getAmplitude();

                Log.i("getAmplitude", "getAmplitude From Sound Meter" + amp);

                if (amp > 3.0) {

                    Log.e("Recording Started", "getAmplitude Recorde :" + amp);
                    try {
                        soundMeter.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    soundMeter = null;
                    startRecord();
                    recordestarted = true;

                }
                // startRecord sets recordestarted, which ends this loop; startListening or
                // onResume clears the flag before polling resumes.
                if (!recordestarted) {
                    handler.postDelayed(getamp, DELAY);

                }
            }
        }
    };

    /**
     * Replaces any earlier recording file, starts the singleton WAV recorder, and tells native
     * code talking began. It clears stopRecording so startRecordRunnable's first run schedules a
     * fresh one-second stop.
     */
    static void startRecord() {

        if (new File(editSourceFile).exists()) {
            new File(editSourceFile).delete();
        }

        mRecorder = WavAudioRecorder.getInstanse();
        mRecorder.setOutputFile(editSourceFile);
        mRecorder.prepare();
        mRecorder.start();
        recordestarted = true;
        TalkingEventStartTalking();
        stopRecording = null;
        mHandler.postDelayed(startRecordRunnable, DELAY);
    }


    static void initializeApplicationConstants() {

        mThreshold = 2850;
    }

    /**
     * Runs SoundTouch file-to-file off the UI thread. Parameters is a non-static inner class, so
     * callers create it through an existing task with task.new Parameters().
     */
    static class ProcessTask extends AsyncTask<ProcessTask.Parameters, Integer, Long> {

        public final class Parameters {
            String inFileName;
            String outFileName;
            float tempo;
            float pitch;
        }

        /**
         * Applies tempo and semitone pitch, processes the whole file, and logs the time in seconds
         * (1250 ms gives 1.25). It returns 0 on success and -1 when processFile returns a nonzero
         * code.
         */
        public final long doSoundTouchProcessing(Parameters params) {
            SoundTouch st = new SoundTouch();

            st.setTempo(params.tempo);
            st.setPitchSemiTones(params.pitch);

            Log.i("SoundTouch", "process file " + params.inFileName);
            long startTime = System.currentTimeMillis();
            int res = st.processFile(params.inFileName, params.outFileName);
            long endTime = System.currentTimeMillis();

            float duration = (endTime - startTime) * 0.001f;
            Log.i("SoundTouch", "process file done, duration = " + duration);

            if (res != 0) {
                String error = SoundTouch.getErrorString();
                return -1;
            }
            return 0;
        }

        // wrapper to call 'doSoundTouchProcessing' in
        // background thread
        @Override
        protected Long doInBackground(Parameters... aparams) {
            return doSoundTouchProcessing(aparams[0]);
        }
    }

    /**
     * Deletes the old output, then starts ProcessTask at 1.5 times tempo and 5.5 semitones higher;
     * execute returns immediately, and any exception is only logged.
     */
    static void process() {

        try {

            if (new File(editOutputFile).exists()) {
                new File(editOutputFile).delete();
            }

            ProcessTask task = new ProcessTask();
            ProcessTask.Parameters params = task.new Parameters();

            params.inFileName = editSourceFile;
            params.outFileName = editOutputFile;
            params.tempo = 1.5f;
            params.pitch = 5.5f;

            task.execute(params);

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Creates a music-stream player for the processed file; setup exceptions are logged, and the
     * completion listener is attached either way.
     */
    public static void StartPlay() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mediaPlayer.setDataSource(editOutputFile);
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();

                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback completes, the player is released, native code is told, and
                // listening is cleared so startListening's guard lets a new meter start.
                releaseMediaplayer();
                TalkingEventPlayEndedTalking();
                listening = false;
                startListening();
            }
        });
    }

    /**
     * Stops, resets and releases the player, then nulls the field so later null checks see it as
     * gone.
     */
    public static void releaseMediaplayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * onPreExecute runs process on the UI thread and doInBackground does nothing; onPostExecute
     * starts playback and notifies native code.
     */
    static class ProcessAudio extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {

            process();

        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        protected void onPostExecute(Void result) {

            StartPlay();
            TalkingEventPlayTalking();
        }
    }

    /**
     * Runs one second after the last loud sample. It clears recordestarted first so
     * startRecordRunnable stops rescheduling, then releases the recorder, reports the end of
     * talking, and starts processing and playback.
     */
    public static Runnable stopRecRunnable = new Runnable() {
        @Override
        public void run() {

            recordestarted = false;

            mRecorder.release();
            TalkingEventEndTalking();
            mRecorder = null;
            new ProcessAudio().execute();

        }
    };

    /**
     * Loads the promo dialog data for the given store in the background, then on the UI thread
     * shows the main ad and builds the more-games pager.
     */
    public class AISDialogTask
            extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            AISNewDialog2.setupDialog(activity, activity.getPackageName(), params[0]);
            return null;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When shouldShowAlert is false, the main ad is skipped once and the flag is set so
            // the next run can show it.
            if (shouldShowAlert) {
                if (!Cocos2dxActivity.checkAd() && AISNewDialog2.getMainStatus()) {
                    AISNewDialog2.showMainAd();
                    AISActivity.scaleUpView();
                }
            } else
                shouldShowAlert = true;
            if (AISNewDialog2.moreImagesList != null && AISNewDialog2.moreImagesList.size() != 0) {
                moreLayout = new RelativeLayout(activity);

                int widht = AISNewDialog2.moreImagesList.get(0).getWidth();
                int height = AISNewDialog2.moreImagesList.get(0).getHeight();
                // The pager is one sixth of screenWidth wide, and its height keeps the first
                // image's aspect ratio: with 1080 px and a 200x100 image it is 180 by 90.
                int setWidth = screenWidth / 6;
                int setheight = (setWidth * height) / widht;

                RelativeLayout.LayoutParams costumlp = new RelativeLayout.LayoutParams(
                        setWidth, setheight);
                moreLayout.setGravity(hGravity | vGravity);

                pager = new ViewPager(activity);

                // Screens taller than 1280 px get 20 px padding; all others get 5 px.
                if (screenHeight > 1280) {
                    pager.setPadding(20, 20, 20, 20);
                } else {
                    pager.setPadding(5, 5, 5, 5);
                }
                // setBackground exists only from API 16 (Jelly Bean), so older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    if (AISNewDialog2.frameBitmap != null)
                        pager.setBackgroundDrawable(new BitmapDrawable(getResources(),
                                AISNewDialog2.frameBitmap));
                } else if (AISNewDialog2.frameBitmap != null) {
                    pager.setBackground(new BitmapDrawable(getResources(),
                            AISNewDialog2.frameBitmap));
                }

                pager.setAdapter(new MorePagerAdapter2(activity));
                pager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AISNewDialog2.showMoreAd();

                    }
                });
                Log.e("shouldShow onCreate", shouldShow + " asdasdasd");
                if (!shouldShow) {
                    pager.setVisibility(View.INVISIBLE);
                }

                myTimer.start();
                // The pager is added only when the more status is true, but moreLayout is always
                // added to the content view.
                if (AISNewDialog2.getMoreStatus()) {
                    moreLayout.addView(pager, costumlp);
                } else {
                    Log.e("Attention:", "Webservice issue occured");
                }

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                addContentView(moreLayout, lp);

                pager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Only ACTION_DOWN opens the more ad; returning false leaves the touch
                        // unconsumed, so other handlers still receive it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            AISNewDialog2.showMoreAd();
                            AISActivity.scaleUpView();
                            isFromMoreButton = true;
                            Log.e("Pager", "onclicklistener");
                        }
                        return false;
                    }
                });
            }

        }
    }
}
