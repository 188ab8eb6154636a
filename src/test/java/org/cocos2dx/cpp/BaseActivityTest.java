/*
 * Robolectric tests that start AppActivity through TestSupport and check the AISActivity features
 * it inherits or wraps. They cover the placeholder ads, the interstitial and the back-key exit,
 * the "more" pager, the rationale language, sound and phone calls, and the coming-soon alert.
 * Several tests change static state (billing, the image list, the pager, the language) and put it
 * back in finally blocks or at the end, since statics outlast each test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gameimax.dialog.AISNewDialog2;
import com.kingcellapps.mytalkingbabychoco.R;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISMultiLanguage;
import org.cocos2dx.lib.InAppBilling;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void bannerAndBoxAdShownHiddenAndMoved() {
        AppActivity activity = TestSupport.start().get();
        // The banner's text is "Ad " plus the admob_id string, the same text setupAdmob gives it.
        View banner = TestSupport.adView(activity, "Ad " + activity.getString(R.string.admob_id));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        activity.adhide();
        assertEquals(View.GONE, banner.getVisibility());
        activity.adshow();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.adup();
        // Masking drops the CENTER_HORIZONTAL part that moveBanner keeps in the gravity.
        assertEquals(Gravity.TOP, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        activity.addown();
        assertEquals(Gravity.BOTTOM, params.gravity & Gravity.VERTICAL_GRAVITY_MASK);

        View box = TestSupport.adView(activity, "Ad");
        assertEquals(1, activity.isBoxLoaded());
        // The box starts hidden; only showRectAd makes it visible.
        assertEquals(View.GONE, box.getVisibility());
        activity.showRectAd();
        assertEquals(View.VISIBLE, box.getVisibility());
        activity.hideRectAd();
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void interstitialWhileUnpaidOnlyAndTheBackKeyOnTheMainScreenEndsAfterIt() {
        AppActivity activity = TestSupport.start().get();
        activity.showAdDialog();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        TextView placeholder = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Ad " + activity.getString(R.string.intersttial_id), placeholder.getText().toString());
        ad.dismiss();
        // Lets the posted dismiss run; a plain showAdDialog must not end the activity.
        TestSupport.idle(10);
        assertFalse(activity.isFinishing());

        InAppBilling.setAdsRemoved(true);
        try {
            activity.showAdDialog();
            // With ads removed no new dialog appears, so the latest one is still the first.
            assertSame(ad, ShadowDialog.getLatestDialog());
        } finally {
            // Reset in finally so the static flag cannot leak into later tests.
            InAppBilling.setAdsRemoved(false);
        }

        AppActivity.mainScreenFalse();
        // Here getInstance acts as the back key: off the main screen it only returns the activity
        // and shows nothing.
        assertSame(activity, AppActivity.getInstance());
        assertSame(ad, ShadowDialog.getLatestDialog());
        AppActivity.mainScreenTrue();
        AppActivity.getInstance();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        // On the main screen it opens a new exit ad, and the activity ends only when that ad is
        // dismissed.
        assertNotSame(ad, exitAd);
        assertFalse(activity.isFinishing());
        exitAd.dismiss();
        TestSupport.idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void morePagerFromTwoImagesHiddenShownTurnedAndTouched() throws Exception {
        // Two 60 x 40 images added before start give the pager two pages.
        AISNewDialog2.moreImagesList.add(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        AISNewDialog2.moreImagesList.add(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        // Cleared so idleUntil waits for the pager this start makes, not one left by an earlier
        // test.
        AISActivity.pager = null;
        try {
            TestSupport.start();
            TestSupport.idleUntil(() -> AISActivity.pager != null && AISActivity.pager.isAttachedToWindow());
            assertEquals(2, AISActivity.pager.getAdapter().getCount());
            AppActivity.showMore();
            assertEquals(View.VISIBLE, AISActivity.pager.getVisibility());
            AppActivity.hideMore();
            assertEquals(View.INVISIBLE, AISActivity.pager.getVisibility());

            int page = AISActivity.pager.getCurrentItem();
            TestSupport.idle(3000);
            // One 3000 ms timer tick turns one page: with two pages, 0 goes to 1 and 1 goes to 0.
            assertEquals((page + 1) % 2, AISActivity.pager.getCurrentItem());

            long now = SystemClock.uptimeMillis();
            AISActivity.pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(AISActivity.isFromMoreButton);
        } finally {
            // Emptied so later tests start with no images.
            AISNewDialog2.moreImagesList.clear();
        }
    }

    @Test
    public void rationaleInTheChosenLanguageOrEnglish() {
        AppActivity activity = TestSupport.start().get();
        AISMultiLanguage language = AISMultiLanguage.getInstance(activity);
        String english = language.getStorageRationaleMessage();
        AppActivity.call_multilang("fr");
        String french = language.getStorageRationaleMessage();
        assertTrue(french.startsWith("L'accès"));
        // The French check needs this flag to be true after start; turning it off brings English
        // back even with "fr" still set.
        AISActivity.isSuppoertedAllLanguages = false;
        assertEquals(english, language.getStorageRationaleMessage());
        // The language singleton is shared, so English is set back for the other tests.
        AppActivity.call_multilang("en");
    }

    @Test
    public void soundOffAndOnAndSilentDuringACall() {
        AppActivity activity = TestSupport.start().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AppActivity.stopSound();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AppActivity.startSound();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Set two below the maximum, so a restore cannot be mistaken for startSound's full volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max - 2, 0);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Going from ringing to off-hook keeps the volume at 0 and keeps the saved value.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(max - 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void comingSoonMessage() {
        TestSupport.start();
        AppActivity.ShowMesssagebox();
        assertEquals("Coming soon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
