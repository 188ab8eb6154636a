/*
 * Base game activity whose methods, several of them static and ending in G, drive placeholder
 * views. setupAdmob adds a banner and a box ad once, and later calls toggle or move them; there is
 * also a full-screen interstitial dialog and the "more games" pager turned by myTimer. The static
 * methods work through the static activity and pager fields, so these must be set before such
 * calls, and most view changes are posted with runOnUiThread. It also keeps the main-screen flag
 * for the back key, silences music during phone calls and forwards permission answers to
 * PermissionUtils.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aispermission.PermissionUtils;

/**
 * The base activity of the game: ads, "more games", language, main screen and back key, phone calls.
 * The ads are placeholders: one solid shape each with a word on it.
 */
public class AISActivity extends Cocos2dxActivityOld {

    private static final long PAGE_TIME = 3000;

    /** The running game activity. */
    public static AISActivity activity;
    public static boolean isSuppoertedAllLanguages;
    public static boolean shouldShowAlert = true;
    public static RelativeLayout moreLayout;
    public static ViewPager pager;
    public static int hGravity;
    public static int vGravity;
    public static boolean shouldShow;
    public static boolean isFromMoreButton;
    /**
     * Set by mainScreenTrueG and mainScreenFalseG; read only by onKeyDownG.
     */
    private static boolean onMainScreen;

    /**
     * Becomes true when the box view has been added on the UI thread, not at the moment setupAdmob
     * is called.
     */
    public boolean isBoxLoaded;
    private TextView banner;
    private TextView box;
    private String interstitialId;
    private String inmobiInterstitialId;

    /** Turns the "more" pager to its next page, round and round. */
    public CountDownTimer myTimer = new CountDownTimer(10 * PAGE_TIME, PAGE_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
                // Wraps to the first page: with 3 pages, page 2 goes to (2 + 1) % 3 = 0; an empty
                // or missing adapter is skipped, so the modulo never divides by zero.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
        }

        // The timer counts 30 s in 3 s ticks and restarts itself when it finishes, so the pages
        // turn every PAGE_TIME for as long as it runs.
        @Override
        public void onFinish() {
            start();
        }
    };

    public void setupPlayInApp(String base64Key) {
        InAppBilling.setup(base64Key);
    }

    public void setInterstitialId(String id) {
        interstitialId = id;
    }

    public void setInmobiInterstitialId(String id) {
        inmobiInterstitialId = id;
    }

    public void setMoreGravity(int vertical, int horizontal) {
        vGravity = vertical;
        hGravity = horizontal;
    }

    // ads

    /** Puts the banner at the gravity and the box ad, hidden, in the middle. */
    public void setupAdmob(final int gravity, final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sizes are in dp scaled by density: at density 2 the banner is 640 x 100 pixels
                // and the box 600 x 500.
                float dp = getResources().getDisplayMetrics().density;
                banner = placeholder("Ad " + id, Color.rgb(21, 101, 192), Color.WHITE);
                // The vertical gravity passed in is combined with CENTER_HORIZONTAL, which
                // moveBanner keeps when it swaps the vertical part.
                addContentView(banner, new FrameLayout.LayoutParams((int) (320 * dp), (int) (50 * dp),
                        gravity | Gravity.CENTER_HORIZONTAL));
                box = placeholder("Ad", Color.rgb(255, 179, 0), Color.BLACK);
                box.setVisibility(View.GONE);
                addContentView(box, new FrameLayout.LayoutParams((int) (300 * dp), (int) (250 * dp), Gravity.CENTER));
                isBoxLoaded = true;
            }
        });
    }

    private TextView placeholder(String word, int background, int textColor) {
        TextView view = new TextView(this);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        return view;
    }

    private void setShown(final boolean rect, final boolean shown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is null until setupAdmob's runnable has run, in which case the call
                // does nothing.
                View ad = rect ? box : banner;
                if (ad != null) {
                    ad.setVisibility(shown ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void moveBanner(final int vertical) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
                    // The whole gravity is replaced, so CENTER_HORIZONTAL must be added again;
                    // setLayoutParams is what makes the new gravity apply.
                    params.gravity = vertical | Gravity.CENTER_HORIZONTAL;
                    banner.setLayoutParams(params);
                }
            }
        });
    }

    public void adshow() {
        setShown(false, true);
    }

    public void adhide() {
        setShown(false, false);
    }

    public void adup() {
        moveBanner(Gravity.TOP);
    }

    public void addown() {
        moveBanner(Gravity.BOTTOM);
    }

    public void showRectAd() {
        setShown(true, true);
    }

    public void hideRectAd() {
        setShown(true, false);
    }

    /** The interstitial, unless the ads were bought away; with exitAfter the activity ends after it. */
    public AISActivity showAdDialogG(final boolean exitAfter) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When checkAd() is true no dialog is made, so an exit request finishes at once
                // instead of in the dismiss listener.
                if (checkAd()) {
                    if (exitAfter) {
                        finish();
                    }
                    return;
                }
                final Dialog ad = new Dialog(AISActivity.this, android.R.style.Theme_NoTitleBar_Fullscreen);
                // Shows interstitialId, or inmobiInterstitialId when the first is null or empty.
                TextView view = placeholder("Ad " + (TextUtils.isEmpty(interstitialId) ? inmobiInterstitialId : interstitialId),
                        Color.rgb(46, 125, 50), Color.WHITE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });
                ad.setContentView(view);
                // A tap and the back key both dismiss the dialog, so either path reaches finish()
                // when exitAfter is set.
                ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (exitAfter) {
                            finish();
                        }
                    }
                });
                ad.show();
            }
        });
        // Returns before the dialog exists, because the work is posted to the UI thread.
        return this;
    }

    // more games

    public static AISActivity showMoreG() {
        return setMoreShown(true);
    }

    public static AISActivity hideMoreG() {
        return setMoreShown(false);
    }

    private static AISActivity setMoreShown(final boolean shown) {
        // The flag is recorded at once, while the visibility change waits for the UI thread;
        // INVISIBLE keeps the pager's space in the layout where GONE would not.
        shouldShow = shown;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    pager.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        return activity;
    }

    public static void scaleUpView() {
        if (pager != null) {
            // Grows to 120% about the centre over 200 ms, then plays back once in reverse, ending
            // at normal size after 400 ms; unlike the other view calls, this one is not posted to
            // the UI thread.
            ScaleAnimation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(200);
            scale.setRepeatCount(1);
            scale.setRepeatMode(Animation.REVERSE);
            pager.startAnimation(scale);
        }
    }

    // language

    public static void call_multilangG(String code) {
        // getInstance does not use the context; the code is stored as given and looked up only
        // when a message is needed.
        AISMultiLanguage.getInstance(activity).setLanguage(code);
    }

    // main screen and back key

    public static AISActivity mainScreenTrueG() {
        onMainScreen = true;
        return activity;
    }

    public static AISActivity mainScreenFalseG() {
        onMainScreen = false;
        return activity;
    }

    /** The game's back key: on the main screen, the exit ad. */
    public static AISActivity onKeyDownG() {
        if (onMainScreen) {
            // exitAfter is true, so the activity finishes once the exit ad is dismissed, or at
            // once when checkAd() holds.
            activity.showAdDialogG(true);
        }
        return activity;
    }

    // phone calls

    /** Silences the music stream while a call rings or is under way. */
    public void listenPhoneState() {
        final AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        TelephonyManager telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephony.listen(new PhoneStateListener() {
            // A value of -1 means no volume is saved; this stops the change from ringing to
            // off-hook from saving the already zeroed volume.
            private int volumeBeforeCall = -1;

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // With volume 13, for example, RINGING saves 13 and sets 0, OFFHOOK leaves both
                // alone, and IDLE restores 13 and clears the saved value.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (volumeBeforeCall >= 0) {
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeCall, 0);
                        volumeBeforeCall = -1;
                    }
                } else if (volumeBeforeCall < 0) {
                    volumeBeforeCall = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the answer to the listener PermissionUtils is holding for this request code.
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
